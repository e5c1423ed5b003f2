package solnolin;

import javax.swing.JComboBox;

/**
 * The editor of a line whose edit component is a combo
 */
public abstract class ComboEditor extends Editor<JComboBox> {
}
