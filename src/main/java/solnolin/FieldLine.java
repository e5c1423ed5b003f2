/*
 * Extends the editor line with a text area for the value and three extra HTML panes. A comment
 * pane and an error pane stack under the value in the view card, and a help pane under the whole
 * line is toggled by the Help button. While editing, a titled comment area appears under the text
 * area once setCommentArea is called. All these panes come from newPane, so the line's link
 * listener covers them too.
 */
package solnolin;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An editor line whose edit component is a text area, with an optional help, comment and error
 */
public class FieldLine extends EditorLine<JTextArea> {

    /** the panes of the comment and of the error, under the value */
    protected final JEditorPane commentPane = newPane(), errorPane = newPane();
    private final JEditorPane helpPane = newPane();
    /** the help, under the line */
    protected final JScrollPane helpScroll = new JScrollPane(helpPane);
    private final JTextArea commentArea = new JTextArea(2, 0);
    private final JScrollPane commentScroll = new JScrollPane(commentArea);
    /** the button showing and hiding the help */
    protected final JButton help = new JButton("Help");

    /**
     * Creates the line
     */
    public FieldLine() {
        super(new JTextArea());
        // Hidden until showComment or showError asks for them.
        commentPane.setVisible(false);
        errorPane.setVisible(false);
        view.add(commentPane);
        view.add(errorPane);
        commentScroll.setBorder(BorderFactory.createTitledBorder("Comment"));
        commentScroll.setVisible(false);
        // Placed in the editing card, so it shows only while the text area does.
        editing.add(commentScroll);
        // The help is four rows tall once shown.
        helpScroll.setPreferredSize(new Dimension(WIDTH, 4 * ROW));
        helpScroll.setVisible(false);
        add(helpScroll, BorderLayout.SOUTH);
        buttons.add(help);
        help.addActionListener(e -> {
            // Each press flips visibility, and revalidate lays the line out again so the help row
            // opens or closes.
            helpScroll.setVisible(!helpScroll.isVisible());
            revalidate();
        });
    }

    /**
     * @param editor the editor called by the buttons
     */
    public void setFieldEditor(FieldEditor editor) {
        this.editor = editor;
    }

    /**
     * @param text the text to edit
     */
    public void setEditArea(String text) {
        component.setText(text);
    }

    /**
     * @return the edited text
     */
    public String getEditArea() {
        return component.getText();
    }

    /**
     * Shows the comment area while editing
     * @param text the comment to edit
     */
    public void setCommentArea(String text) {
        commentArea.setText(text);
        // Nothing in this class hides the comment area again once it is shown.
        commentScroll.setVisible(true);
    }

    /**
     * @return the edited comment
     */
    public String getCommentArea() {
        return commentArea.getText();
    }

    /**
     * Shows a comment under the pane, like the value; an empty comment is hidden
     * @param text the comment, or null
     * @param varname the name of the variable shown
     */
    public void setCommentPane(String text, String varname) {
        // A null or empty comment keeps the pane hidden, and any other text shows it; the text
        // passes through links, so [[name]] works as it does in the value.
        showComment(text, text != null && !text.isEmpty());
    }

    /**
     * @param text the comment
     * @param shown true to show the comment pane
     */
    public void showComment(String text, boolean shown) {
        // The label is always prefixed, even when text is null, which links turns into "".
        commentPane.setText("<i>Comment:</i> " + links(text));
        commentPane.setVisible(shown);
    }

    /**
     * @param msg the error message
     * @param shown true to show the error
     */
    public void showError(String msg, boolean shown) {
        // The message goes into the HTML as given, so any markup in it is rendered.
        errorPane.setText("<font color=\"red\">" + msg + "</font>");
        errorPane.setVisible(shown);
    }

    /**
     * @param html the help of the line, shown by the Help button
     */
    public void setHelpMsg(String html) {
        helpPane.setText(html);
    }

    /**
     * @param shown false to remove the Help button
     */
    public void showHelp(boolean shown) {
        // Hiding the button leaves no way to open the help.
        help.setVisible(shown);
    }
}
