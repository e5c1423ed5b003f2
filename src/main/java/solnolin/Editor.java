package solnolin;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * What an editor line does when its Edit, Save and Cancel buttons are pressed
 * @param <C> the edit component of the line
 */
public abstract class Editor<C extends JComponent> {

    /**
     * Called by Edit, to fill the edit component before it is shown
     * @param pane the pane showing the stored value
     * @param area the edit component
     */
    public abstract void onEdit(JEditorPane pane, C area);

    /**
     * Called by Cancel, to show the stored value again
     * @param pane the pane showing the stored value
     * @param area the edit component
     */
    public abstract void onCancel(JEditorPane pane, C area);

    /**
     * Called by Save, to store the edited value
     * @param pane the pane showing the stored value
     * @param area the edit component
     */
    public abstract void onSave(JEditorPane pane, C area);
}
