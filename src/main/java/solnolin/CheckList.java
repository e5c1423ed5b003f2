/*
 * A panel laid out four check boxes per row, with rows added as needed; CheckListLine fills it.
 */
package solnolin;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The edit component of a CheckListLine: a grid of check boxes, one per value
 */
public class CheckList extends JPanel {

    /**
     * Creates the empty grid, four check boxes a row
     */
    public CheckList() {
        super(new GridLayout(0, 4));
    }
}
