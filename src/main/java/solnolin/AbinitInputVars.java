/*
 * Runs a Swing editor for the variables of one YAML file. main picks the file, loads it into a
 * Database on the calling thread, then builds and shows the window on the event thread. Selecting
 * a name in the left list hands that Variable to the AllFieldBox on the right. Links activated in
 * the box's panes come back through hyperlinkUpdate, which either selects the named variable or
 * opens the link in a browser. Edits reach one UndoManager through an UndoableEditSupport given to
 * the box, the Edit menu reads that manager each time it opens, and File > Save writes the whole
 * database back to the loaded file.
 */
package solnolin;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

/**
 * The main window: the variable names on the left, the fields of the selected one on the right
 */
public class AbinitInputVars extends JFrame implements HyperlinkListener {

    /** the variables edited */
    private final Database database;
    /** the list of the variable names */
    private final JList<String> listVars = new JList<>();
    /** the fields of the selected variable */
    private final AllFieldBox allFieldBox = new AllFieldBox();
    /** the edits to undo and redo */
    private final UndoManager undoManager = new UndoManager();
    /**
     * Named and enabled only by refreshUndo, which runs each time the Edit menu opens, so the item
     * can be clicked only after its state was read from undoManager.
     */
    private final JMenuItem undoItem = new JMenuItem();
    /**
     * Kept in step with undoManager.canRedo() by refreshUndo, the same way as undoItem.
     */
    private final JMenuItem redoItem = new JMenuItem();

    /**
     * Builds the window, not shown yet
     * @param database the variables to edit
     */
    public AbinitInputVars(Database database) {
        this.database = database;
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Edits posted by the field box reach undoManager through this support, and the manager is
        // its only listener.
        UndoableEditSupport undoSupport = new UndoableEditSupport();
        undoSupport.addUndoableEditListener(undoManager);
        // Gives the box this window, the undo support and this window as the listener of its
        // links; hyperlinkUpdate below is where those links arrive.
        allFieldBox.setAIV(this);
        allFieldBox.setUndoSupport(undoSupport);
        allFieldBox.setRegisterAction(true);
        allFieldBox.setHyperLinkListener(this);

        listVars.addListSelectionListener(e -> {
            // the list is empty while showInputVars rebuilds it
            if (listVars.getSelectedValue() != null) {
                // The name shown in the list is looked up again in the database, so with duplicate
                // names the first variable in file order is shown.
                allFieldBox.setCurVar(database.get(listVars.getSelectedValue()));
            }
        });
        // Fills the list before it is placed in its scroll pane; nothing is selected yet, so
        // setCurVar is not called until a name is picked.
        showInputVars();
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(listVars), new JScrollPane(allFieldBox)));

        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem save = new JMenuItem("Save");
        save.addActionListener(e -> {
            try {
                // Rewrites the whole file from the variables in memory; on failure the message is
                // shown and the edited variables stay in memory.
                database.save();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "The variables could not be saved:" + ex.getMessage());
            }
        });
        file.add(save);
        menuBar.add(file);
        JMenu edit = new JMenu("Edit");
        // undo() and redo() are reached only through items that refreshUndo enabled when the menu
        // opened.
        undoItem.addActionListener(e -> undoManager.undo());
        redoItem.addActionListener(e -> undoManager.redo());
        // the items are named when the menu opens: an edit is posted before it is applied
        edit.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                refreshUndo();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        edit.add(undoItem);
        edit.add(redoItem);
        menuBar.add(edit);
        setJMenuBar(menuBar);
        setSize(1000, 750);
    }

    /**
     * @return the variables edited
     */
    public Database getDatabase() {
        return database;
    }

    /**
     * @return the list of the variable names
     */
    public JList<String> getListVars() {
        return listVars;
    }

    /**
     * Rebuilds the list of the variable names from the database
     */
    public void showInputVars() {
        // Names are copied out of the variables only here, so a renamed variable shows its new
        // name after this runs; rebuilding also drops the selection.
        listVars.setListData(database.getNames());
    }

    /**
     * A link naming a variable selects it; any other opens in the desktop's browser
     * @param e the link event
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count; hover events (ENTERED, EXITED) are ignored.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        // The description is the raw href, which EditorLine.links sets to the name inside
        // [[name]]. For example, [[natom]] gives "natom"; if a variable has that name it is
        // selected and scrolled into view, and the selection listener then shows its fields.
        if (database.get(e.getDescription()) != null) {
            listVars.setSelectedValue(e.getDescription(), true);
        } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(e.getDescription()));
            } catch (IOException | URISyntaxException ex) {
                JOptionPane.showMessageDialog(this, "The link could not be opened:" + ex.getMessage());
            }
        }
    }

    /**
     * Names the edits to undo and redo in the Edit menu, and enables them when there is one
     */
    private void refreshUndo() {
        // UndoManager builds the text from the last edit's presentation name, for example "Undo"
        // followed by that name; with nothing to undo, the item is disabled.
        undoItem.setText(undoManager.getUndoPresentationName());
        undoItem.setEnabled(undoManager.canUndo());
        redoItem.setText(undoManager.getRedoPresentationName());
        redoItem.setEnabled(undoManager.canRedo());
    }

    /**
     * Loads the variables file named by the first argument, or chosen in a dialog, and shows the
     * window
     * @param args the variables file
     * @throws IOException when the file cannot be read
     */
    public static void main(String[] args) throws IOException {
        File file;
        // A first argument wins over the dialog; further arguments are ignored.
        if (args.length > 0) {
            file = new File(args[0]);
        } else {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                // Closing or cancelling the dialog ends the program before any file is read.
                System.exit(0);
            }
            file = chooser.getSelectedFile();
        }
        // Read here, before the event thread builds anything, so a file that cannot be read ends
        // main with its IOException and no window appears.
        Database database = new Database(file);
        SwingUtilities.invokeLater(() -> {
            AbinitInputVars aiv = new AbinitInputVars(database);
            aiv.setTitle(file.getName());
            aiv.setVisible(true);
        });
    }
}
