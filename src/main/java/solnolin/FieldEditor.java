package solnolin;

import javax.swing.JTextArea;

/**
 * The editor of a line whose edit component is a text area
 */
public abstract class FieldEditor extends Editor<JTextArea> {
}
