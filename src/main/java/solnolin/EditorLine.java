/*
 * Builds one labelled row of the field editor: a read-only HTML pane showing a stored value and,
 * in its place while editing, an edit component of type C, switched by a CardLayout. The buttons
 * call an Editor supplied by the subclass setters. Edit asks it to fill the component, then shows
 * the component; Cancel asks it to restore the view; Save only calls onSave, and the line goes
 * back to the pane when setEditPane or cancel runs. Every HTML pane made through newPane is kept,
 * so setHyperlinkListener reaches them all, including those added by subclasses.
 */
package solnolin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;

/**
 * An editor line: a label, a read-only HTML pane showing the stored value, an edit component
 * shown in its place while editing, and the Edit / Save / Cancel buttons
 * @param <C> the edit component
 */
public class EditorLine<C extends JComponent> extends JPanel {

    /** the height of one row, in pixels */
    protected static final int ROW = 24;
    /** the preferred width of the panes, in pixels */
    protected static final int WIDTH = 400;

    /** every HTML pane of the line */
    private final ArrayList<JEditorPane> panes = new ArrayList<>();
    /** the pane showing the stored value */
    protected final JEditorPane pane = newPane();
    /** the edit component */
    protected final C component;
    /** the editor called by the buttons */
    protected Editor<C> editor;
    /** the panel shown while viewing, and the one shown while editing */
    protected final JPanel view = new JPanel(), editing = new JPanel();
    /** the buttons of the line */
    protected final JButton edit = new JButton("Edit"), save = new JButton("Save"), cancel = new JButton("Cancel");
    /** the panel of the buttons */
    protected final JPanel buttons = new JPanel();

    /**
     * Shows the text given to setName at the left of the line.
     */
    private final JLabel label = new JLabel();
    /**
     * Switches center between the "view" and "edit" cards.
     */
    private final CardLayout cards = new CardLayout();
    private final JPanel center = new JPanel(cards);
    /**
     * The pane and the edit component each sit in their own scroll pane, and setPaneSize sizes
     * these scroll panes rather than the inner components.
     */
    private final JScrollPane paneScroll = new JScrollPane(pane);
    private final JScrollPane editScroll;

    /**
     * Creates the line
     * @param component the edit component
     */
    public EditorLine(C component) {
        super(new BorderLayout(5, 0));
        this.component = component;
        // Wrapped here rather than in a field initializer, since the component is known only once
        // the constructor runs.
        editScroll = new JScrollPane(component);
        label.setPreferredSize(new Dimension(90, ROW));
        add(label, BorderLayout.WEST);
        view.setLayout(new BoxLayout(view, BoxLayout.PAGE_AXIS));
        view.add(paneScroll);
        editing.setLayout(new BoxLayout(editing, BoxLayout.PAGE_AXIS));
        editing.add(editScroll);
        center.add(view, "view");
        center.add(editing, "edit");
        add(center, BorderLayout.CENTER);
        buttons.add(edit);
        buttons.add(save);
        buttons.add(cancel);
        add(buttons, BorderLayout.EAST);
        // editor must be set through a subclass setter before any button is pressed, since these
        // listeners call it directly; onEdit fills the component before it becomes visible.
        edit.addActionListener(e -> {
            editor.onEdit(pane, component);
            setEditing(true);
        });
        // Save stays in edit mode; leaving it is done by setEditPane or cancel.
        save.addActionListener(e -> editor.onSave(pane, component));
        cancel.addActionListener(e -> cancel());
        // Lines start in viewing mode, with only Edit enabled.
        setEditing(false);
    }

    /**
     * Sets the name of the line, shown by its label
     * @param name the name
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        label.setText(name);
    }

    /**
     * Shows a text in the pane, each [[name]] as a link to name, and goes back to viewing
     * @param text the HTML text, or null for none
     * @param varname the name of the variable shown
     */
    public void setEditPane(String text, String varname) {
        // Every new value returns the line to viewing, so showing the stored text after a save
        // also closes the edit component.
        pane.setText(links(text));
        setEditing(false);
    }

    /**
     * Calls the editor's onCancel and goes back to viewing
     */
    public void cancel() {
        editor.onCancel(pane, component);
        setEditing(false);
    }

    /**
     * @param listener the listener of the links of every pane of the line
     */
    public void setHyperlinkListener(HyperlinkListener listener) {
        for (JEditorPane p : panes) {
            p.addHyperlinkListener(listener);
        }
    }

    /**
     * Sets the heights of the pane and of the edit component
     * @param paneRows the extra rows of the pane (0 for one row)
     * @param editRows the extra rows of the edit component (0 for one row)
     */
    public void setPaneSize(int paneRows, int editRows) {
        // Heights are whole rows at the fixed width of 400: for example, paneRows 2 gives (2 + 1)
        // * 24 = 72 pixels.
        paneScroll.setPreferredSize(new Dimension(WIDTH, (paneRows + 1) * ROW));
        editScroll.setPreferredSize(new Dimension(WIDTH, (editRows + 1) * ROW));
    }

    /**
     * @return a read-only HTML pane whose links go to the line's listener
     */
    protected JEditorPane newPane() {
        JEditorPane p = new JEditorPane("text/html", "");
        p.setEditable(false);
        // a new text keeps the pane at its top
        ((DefaultCaret) p.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        // Recorded so that setHyperlinkListener reaches this pane; panes is declared above pane
        // because field initializers run in order and pane is built by this method.
        panes.add(p);
        return p;
    }

    /**
     * @param text a text, or null
     * @return the text with each [[name]] as a link to name, "" for null
     */
    protected static String links(String text) {
        // Group 1 becomes the href and group 0 the link text: "see [[natom]]" becomes see <a
        // href="natom">[[natom]]</a>, and hyperlinkUpdate receives the description "natom".
        return text == null ? "" : Utils.LINK.matcher(text).replaceAll("<a href=\"$1\">$0</a>");
    }

    /**
     * Shows the edit component or the pane, and enables the buttons that go with it
     * @param shown true to show the edit component
     */
    private void setEditing(boolean shown) {
        cards.show(center, shown ? "edit" : "view");
        // Edit is enabled only while viewing, Save and Cancel only while editing.
        edit.setEnabled(!shown);
        save.setEnabled(shown);
        cancel.setEnabled(shown);
    }
}
