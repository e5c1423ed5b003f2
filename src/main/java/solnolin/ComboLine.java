/*
 * Edits one value chosen from a fixed list in a combo box; setValueList sets the choices, and
 * setComboValue and getComboValue move the chosen value in and out.
 */
package solnolin;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * An editor line whose edit component is a combo box of values
 */
public class ComboLine extends EditorLine<JComboBox> {

    /**
     * Creates the line
     */
    public ComboLine() {
        super(new JComboBox<String>());
    }

    /**
     * @param editor the editor called by the buttons
     */
    public void setComboEditor(ComboEditor editor) {
        this.editor = editor;
    }

    /**
     * @param values the values of the combo box
     */
    public void setValueList(String[] values) {
        // A new model replaces all old choices at once.
        component.setModel(new DefaultComboBoxModel<>(values));
    }

    /**
     * @param value the value to select
     */
    public void setComboValue(String value) {
        component.setSelectedItem(value);
    }

    /**
     * @return the selected value
     */
    public String getComboValue() {
        // Null when the combo holds no choice.
        return (String) component.getSelectedItem();
    }
}
