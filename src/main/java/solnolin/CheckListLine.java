/*
 * Edits a set of values as check boxes. setValueList builds one box per possible value,
 * setSelectedItems and getSelectedItems move the chosen values in and out by box text, and
 * setEditPane shows them as one line of text in the view pane.
 */
package solnolin;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * An editor line whose edit component is a list of check boxes
 */
public class CheckListLine extends EditorLine<CheckList> {

    /**
     * Creates the line
     */
    public CheckListLine() {
        super(new CheckList());
    }

    /**
     * @param editor the editor called by the buttons
     */
    public void setCheckEditor(CheckEditor editor) {
        this.editor = editor;
    }

    /**
     * @param values the values, one check box each
     */
    public void setValueList(String[] values) {
        // Old boxes are dropped first, so calling this again replaces the choices instead of
        // adding to them; six values fill two rows of the four-wide grid.
        component.removeAll();
        for (String value : values) {
            component.add(new JCheckBox(value));
        }
    }

    /**
     * @param items the values to check, the others are unchecked
     */
    public void setSelectedItems(ArrayList<String> items) {
        for (Component c : component.getComponents()) {
            JCheckBox box = (JCheckBox) c;
            // Matching is by box text: a null list unchecks every box, and values with no box are
            // ignored.
            box.setSelected(items != null && items.contains(box.getText()));
        }
    }

    /**
     * @return the checked values
     */
    public ArrayList<String> getSelectedItems() {
        // Returns a new list in box order, empty rather than null when nothing is checked.
        ArrayList<String> items = new ArrayList<>();
        for (Component c : component.getComponents()) {
            JCheckBox box = (JCheckBox) c;
            if (box.isSelected()) {
                items.add(box.getText());
            }
        }
        return items;
    }

    /**
     * Shows the values joined by ", " in the pane
     * @param items the values, or null
     * @param varname the name of the variable shown
     */
    public void setEditPane(ArrayList<String> items, String varname) {
        // For example, ["a", "b"] shows "a, b", and null shows an empty pane.
        setEditPane(items == null ? null : String.join(", ", items), varname);
    }
}
