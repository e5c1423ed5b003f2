/*
 * Builds a stacked form of ten editor lines for one Variable's fields (name, section, default,
 * dimensions, type, mnemonics, categories, requires, excludes and description) and ties each line
 * to an inner editor class. The constructor configures every line and fills the section and
 * category choices from YAML resources on the classpath. For each field, the editor's onEdit
 * copies the stored value into the edit widget and onCancel redraws the display pane from the
 * variable. Its onSave builds an undoable action holding the old and new values, posts it to the
 * shared UndoableEditSupport when registerAction is set, then calls redo to apply it. setAIV must
 * be called before setCurVar, because the error check looks names up in the main window's
 * database.
 */
package solnolin;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEditSupport;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A panel with all the field lines to fill in the Abinit Input Variable Dialog
 */
public class AllFieldBox extends JPanel {

    /** The variable associated to the field Box */
    private Variable curVar;
    /** Put actions to undo queue ? */
    private boolean registerAction;
    /** the support for undo */
    private UndoableEditSupport undoSupport;

    /** the main parent window */
    private AbinitInputVars aiv;

    /**
     * Creates new form AllFieldBox
     */
    public AllFieldBox() {
        // initComponents must run first, since it creates the line objects that every statement
        // below configures.
        initComponents();

        // setup name line
        fieldLineName.setName("Name");
        // Each line gets its own inner editor, whose callbacks read and write curVar; until
        // setCurVar is called those callbacks return without doing anything.
        fieldLineName.setFieldEditor(new NameFieldEditor());
        fieldLineName.setPaneSize(0, 0);
        fieldLineName.setAlignmentY(BOTTOM_ALIGNMENT);
        // The name line is the only one whose help is explicitly switched off; the lines that have
        // help get their text through setHelpMsg below.
        fieldLineName.showHelp(false);

        // setup section line
        comboLineSection.setName("Section");
        // The section and type lines use combo editors; their choices come from setValueList
        // rather than free text.
        comboLineSection.setComboEditor(new SectionComboEditor());
        comboLineSection.setPaneSize(0, 0);
        comboLineSection.setAlignmentY(BOTTOM_ALIGNMENT);
        // One Yaml parser instance serves both resource files read by this constructor.
        Yaml yml = new Yaml();
        // The resource is resolved through the class loader, so the path is relative to the
        // classpath root; try-with-resources closes the reader chain whichever branch runs.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config/sections.yml");
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader input = new BufferedReader(isr)) {
            Object o = yml.load(input);
            // Only a top-level YAML sequence, which the parser returns as an ArrayList, is
            // accepted; a mapping or scalar leads to the dialog and leaves the section combo
            // without values.
            if (o instanceof ArrayList) {
                // The list elements are copied into a String array in file order, so each entry of
                // the file becomes one choice of the section combo.
                comboLineSection.setValueList((String[]) ((ArrayList) o).toArray(new String[0]));
            } else {
                JOptionPane.showMessageDialog(this, "The file config/sections.yml should contain the list of possible sections");
            }
        } catch (YAMLException | IOException ex) {
            // Parse and read errors do not stop construction; the panel is still built and the
            // user is told through a dialog that includes the exception message.
            JOptionPane.showMessageDialog(this, "The reading of the file config/sections.yml went wrong:"+ex.getMessage());
        }

        // setup Default Line
        fieldLineDefault.setName("Default");
        // The default line is backed by a text editor whose saved text is parsed as YAML by
        // Utils.fromStringToDefaultVal in the editor's onSave.
        fieldLineDefault.setFieldEditor(new DefaultFieldEditor());
        fieldLineDefault.setPaneSize(1, 2);
        fieldLineDefault.setAlignmentY(BOTTOM_ALIGNMENT);
        // The HTML help explains the YAML notation used for defaults, including why a link must be
        // quoted so that it is not read as nested lists.
        String defHelpMsg = "<html>As default value you can specify numbers, string, arrays, following the standard specification of YAML.<br >" +
"Pay attention to strings. If it is recognized as string directly, you don't need ticks (' '). Otherwise, you need to put ticks.<br >" +
"<br >For example, if you want to use a link as a value, use [[varname]]. If you forget varname, <br> it will be interpreted as a list, containing a list, containing the string varname and not a link !<br >" +
"<br >However, in order to keep the informations in the documentation, we have also introduced other types. <br >" +
"For more information please visit the web page <a href=\"https://wiki.abinit.org/doku.php?id=beautification2015_html2yaml&#specifications_of_the_yml_file\">https://wiki.abinit.org/doku.php?id=beautification2015_html2yaml&#specifications_of_the_yml_file</a></html>";
        // The help text is HTML, so the line can render the link it contains and pass clicks to
        // the listener set in setHyperLinkListener.
        fieldLineDefault.setHelpMsg(defHelpMsg);

        // setup dimensions line
        fieldLineDimensions.setName("Dimensions");
        fieldLineDimensions.setFieldEditor(new DimensionsFieldEditor());
        fieldLineDimensions.setPaneSize(0, 1);
        fieldLineDimensions.setAlignmentY(BOTTOM_ALIGNMENT);
        // The help shows the YAML list form that Utils.fromStringToDim parses on save: one dash
        // item per dimension, with numbers bare and variable links quoted.
        String dimHelpMsg = "<html>As an exemple, for a three-dimensional array, of dimension [3,natom,nkpt], enter<br>"+
"  - 3<br>  - '[[natom]]'<br>  - '[[nkpt]]'<br>"+
" NB : Leave a blank after the dash. <br> For a scalar, enter simply scalar.</html>";
        fieldLineDimensions.setHelpMsg(dimHelpMsg);

        // setup type line
        comboLineType.setName("Type");
        comboLineType.setComboEditor(new TypeComboEditor());
        comboLineType.setPaneSize(0, 0);
        comboLineType.setAlignmentY(BOTTOM_ALIGNMENT);
        // Unlike sections and categories, the type choices come from the constant
        // Variable.LIST_TYPES rather than from a resource file.
        comboLineType.setValueList(Variable.LIST_TYPES);

        // mnemonics
        fieldLineMnemonics.setName("Mnemo");
        // This line edits the variable's definition property; the undo action it creates is
        // labelled "definition".
        fieldLineMnemonics.setFieldEditor(new MnemonicsFieldEditor());
        fieldLineMnemonics.setPaneSize(0, 0);
        fieldLineMnemonics.setAlignmentY(BOTTOM_ALIGNMENT);
        fieldLineMnemonics.setHelpMsg("<html>Mnemonics to help the users remembering the purpose of the variable</html>");

        // check category
        checkListLineCategory.setName("Category");
        // Categories use a check list, so several characteristics can be ticked at once.
        checkListLineCategory.setCheckEditor(new CategoryCheckEditor());
        checkListLineCategory.setPaneSize(0, 1);
        checkListLineCategory.setAlignmentY(BOTTOM_ALIGNMENT);
        // Same loading scheme as for sections: a top-level YAML list becomes the values of the
        // category check list.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config/characteristics.yml");
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader input = new BufferedReader(isr)) {
            Object o = yml.load(input);
            if (o instanceof ArrayList) {
                // Each list element becomes one checkbox entry, in file order.
                checkListLineCategory.setValueList((String[]) ((ArrayList) o).toArray(new String[0]));
            } else {
                JOptionPane.showMessageDialog(this, "The file config/characteristics.yml should contain the list of possible characteristics");
            }
        } catch (YAMLException | IOException ex) {
            // A parse error and a read error both produce this same message.
            JOptionPane.showMessageDialog(this, "The file config/characteristics.yml is missing !");
        }

        // description
        fieldLineDescription.setName("Description");
        fieldLineDescription.setFieldEditor(new DescriptionFieldEditor());
        fieldLineDescription.setPaneSize(3, 3);
        fieldLineDescription.setAlignmentY(BOTTOM_ALIGNMENT);
        // The help states that the description must be HTML; the stored text is wrapped in a
        // Literal when saved.
        fieldLineDescription.setHelpMsg("<html>This field must contain valid HTML code describing the variable</html>");

        // requires
        fieldLineRequires.setName("Requires");
        fieldLineRequires.setFieldEditor(new RequiresFieldEditor());
        fieldLineRequires.setPaneSize(0, 0);
        fieldLineRequires.setAlignmentY(BOTTOM_ALIGNMENT);
        // Requires and excludes are kept as plain condition strings; their [[name]] links are
        // checked against the database by showErrors.
        fieldLineRequires.setHelpMsg("<html>If a varname has as requires field: \"CONDITION\", <br>"+
    "it means that the variable is only relevant when CONDITION is fulfilled.<br>"+
    "NB : specified([[varname]])  is 1 if the variable varname is specified in the input file, 0 otherwise.</html>");

        // excludes
        fieldLineExcludes.setName("Excludes");
        fieldLineExcludes.setFieldEditor(new ExcludesFieldEditor());
        fieldLineExcludes.setPaneSize(0, 0);
        fieldLineExcludes.setAlignmentY(BOTTOM_ALIGNMENT);
        fieldLineExcludes.setHelpMsg("<html>If a varname has as excludes field: \"CONDITION\", <br>"+
    "it means that the specification of the variable in the input file forbids the CONDITION to be fulfilled<br>"+
    "NB : specified([[varname]])  is 1 if the variable varname is specified in the input file, 0 otherwise.</html>");

    }

    /**
     * Set the current variable, and activates the corresponding fields
     * @param curVar the current variable
     */
    public void setCurVar(Variable curVar) {
        // Stored first because cancelAll, showErrors and showComments all read it; a null variable
        // would fail in showErrors, which reads it without a check.
        this.curVar = curVar;
        // Dropping any edit in progress on every line means no half-typed value from the previous
        // variable stays on screen.
        cancelAll();
        // Error markers are recomputed only here; saving a field does not call showErrors again.
        showErrors();
        showComments();
    }

    /** set the AbinitInputVars main window
     * @param aiv the main window
     */
    public void setAIV(AbinitInputVars aiv) {
        // Needed before setCurVar and before any dimensions save or rename, since those paths call
        // aiv.getDatabase() directly.
        this.aiv = aiv;
    }

    /** turn on/off the possibility to register action to undo support
     * @param register   true to turn on, false to turn off
     */
    public void setRegisterAction(boolean register) {
        // While false, onSave applies changes without posting them; each undo and redo clears it
        // during its change and sets it back to true afterwards.
        this.registerAction = register;
    }

    /**
     *  setup the support for undo/redo
     * @param  undoSupport the support for undoing/redoing edit operation
     */
    public void setUndoSupport(UndoableEditSupport undoSupport) {
        // Must be set before any save made while registerAction is true, as onSave posts to it
        // without a null check.
        this.undoSupport = undoSupport;
    }

    /**
     * setup an HyperlinkListener to all editor lines
     * @param  listener the hyperlink listener (which is the AbinitInputVars main window)
     */
    public void setHyperLinkListener(HyperlinkListener listener) {
        // The same listener is set on all ten lines, so a link clicked in any pane reaches one
        // handler.
        fieldLineName.setHyperlinkListener(listener);
        comboLineSection.setHyperlinkListener(listener);
        fieldLineDefault.setHyperlinkListener(listener);
        fieldLineDimensions.setHyperlinkListener(listener);
        comboLineType.setHyperlinkListener(listener);
        fieldLineMnemonics.setHyperlinkListener(listener);
        checkListLineCategory.setHyperlinkListener(listener);
        fieldLineDescription.setHyperlinkListener(listener);
        fieldLineRequires.setHyperlinkListener(listener);
        fieldLineExcludes.setHyperlinkListener(listener);
    }

    /**
     * Cancel all the editions in the Line Editors
     */
    public void cancelAll() {
        // Every line is cancelled in turn; the order has no effect because each line touches only
        // its own field.
        fieldLineName.cancel();
        comboLineSection.cancel();
        fieldLineDefault.cancel();
        fieldLineDimensions.cancel();
        comboLineType.cancel();
        fieldLineMnemonics.cancel();
        checkListLineCategory.cancel();
        fieldLineDescription.cancel();
        fieldLineRequires.cancel();
        fieldLineExcludes.cancel();
    }

    /**
     * Show the errors messages in the line editors
     */
    public void showErrors() {
        // Only default, dimensions, requires, excludes and description are scanned for links;
        // defaults and dimensions are first turned into text through Utils.fromArrayToString.
        showError(fieldLineDefault, Utils.fromArrayToString(curVar.getDefaultval()));
        showError(fieldLineDimensions, Utils.fromArrayToString(curVar.getDimensions()));
        showError(fieldLineRequires, curVar.getRequires());
        showError(fieldLineExcludes, curVar.getExcludes());
        // The description is checked through getLitText, the same text that the description editor
        // shows and edits.
        showError(fieldLineDescription, curVar.getLitText());
    }

    /**
     * Show in a line editor the [[name]] links of a text whose name is no variable of the database
     * @param line the line editor
     * @param text the text of the stored value, or null
     */
    private void showError(FieldLine line, String text) {
        // Unknown names are appended in order of appearance, each with a leading space; a name
        // that occurs twice is listed twice.
        String unknown = "";
        // A null text is treated as empty, so nothing matches and the error is hidden.
        Matcher m = Utils.LINK.matcher(text == null ? "" : text);
        while (m.find()) {
            // The first group of each link match is looked up by name in the main window's
            // database; a null result marks the name as unknown.
            if (aiv.getDatabase().get(m.group(1)) == null) {
                unknown += " " + m.group(1);
            }
        }
        // Example: if the matches give natom and foo and only natom is in the database, unknown is
        // " foo", the message reads "Unknown variables: foo" and the flag is true; with no unknown
        // names the flag is false and the message is hidden.
        line.showError("Unknown variables:" + unknown, !unknown.isEmpty());
    }

    /** show the comments in Dimensions and Default
     */
    public void showComments() {
        String commentDefault = curVar.getCommentdefault();
        // A null or empty comment counts as absent, so the flag tells the line to hide its
        // comment.
        boolean isComment = commentDefault!=null && !commentDefault.isEmpty();
        fieldLineDefault.showComment(commentDefault, isComment);

        // The dimensions comment follows the same rule, independently of the default comment.
        String commentDims = curVar.getCommentdims();
        boolean isCommentDims = commentDims!=null && !commentDims.isEmpty();
        fieldLineDimensions.showComment(commentDims, isCommentDims);
    }

    /**
     * An undoable and redoable general action to edit the variable field
     */
    private class EditFieldAction extends AbstractUndoableEdit {

        /**
         * Each action keeps the variable it was created for in its own field, which hides the
         * panel's curVar, so undoing after another variable is selected still changes the original
         * one.
         */
        protected Variable curVar;
        /**
         * Field label, used only to build the presentation name.
         */
        protected String present;

        public EditFieldAction(Variable curVar, String present) {
            this.curVar = curVar;
            this.present = present;
        }

        /**
         * Both overrides return true unconditionally, and the subclasses' undo and redo do not
         * call the AbstractUndoableEdit versions, so the base class's done and undone state checks
         * never apply.
         */
        @Override
        public boolean canUndo() {
            return true;
        }

        @Override
        public boolean canRedo() {
            return true;
        }

        @Override
        public String getPresentationName() {
            // For example, a type edit on a variable named natom is presented as "edit
            // type@natom".
            return "edit " + present + "@" + curVar.getVarname();
        }
    }

    /**
     * The field Editor for the edition of the Description
     */
    private class DescriptionFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            // Every editor callback in this class returns without effect when no variable is
            // selected.
            if (curVar == null) {
                return;
            }
            // onEdit loads the stored literal text into the plain edit area for typing.
            fieldLineDescription.setEditArea(curVar.getLitText());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // onCancel redraws the display pane from the stored value, so whatever was typed is
            // discarded.
            fieldLineDescription.setEditPane(curVar.getLitText(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The old value is read from curVar before redo overwrites it, and the new value is
            // whatever the edit area holds at save time.
            EditDescriptionAction ena = new EditDescriptionAction(curVar, curVar.getLitText(), fieldLineDescription.getEditArea());
            // When registering is off, the edit is still applied but never enters the undo
            // history.
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            // redo both applies the change and redraws the pane, so a first save and a later redo
            // follow the same path.
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable description field
     */
    private class EditDescriptionAction extends EditFieldAction {

        private final String oldDesc;
        private final String newDesc;

        public EditDescriptionAction(Variable curVar, String oldDesc, String newDesc) {
            super(curVar, "description");
            this.oldDesc = oldDesc;
            this.newDesc = newDesc;
        }

        @Override
        public void undo() throws CannotUndoException {
            // The flag is lowered while the variable and pane are updated, so any onSave reached
            // meanwhile applies its change without posting a new edit; it is then set to true
            // whatever its earlier value.
            registerAction = false;
            // The description is stored as a Literal built from the saved text, and the pane is
            // redrawn from the variable rather than from that text.
            curVar.setText(new Literal(oldDesc));
            fieldLineDescription.setEditPane(curVar.getLitText(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setText(new Literal(newDesc));
            fieldLineDescription.setEditPane(curVar.getLitText(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the field Excludes
     */
    private class ExcludesFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The excludes condition is edited as raw text, with no parsing on save.
            fieldLineExcludes.setEditArea(curVar.getExcludes());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            fieldLineExcludes.setEditPane(curVar.getExcludes(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // Same save path as the description: old value from curVar, new value from the edit
            // area, post if registering, then redo.
            EditExcludesAction ena = new EditExcludesAction(curVar, curVar.getExcludes(), fieldLineExcludes.getEditArea());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable Excludes field
     */
    private class EditExcludesAction extends EditFieldAction {

        private final String oldExcl;
        private final String newExcl;

        public EditExcludesAction(Variable curVar, String oldExcl, String newExcl) {
            super(curVar, "excludes");
            this.oldExcl = oldExcl;
            this.newExcl = newExcl;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // The stored excludes string is replaced as a whole; undo puts back the string
            // captured at save time.
            curVar.setExcludes(oldExcl);
            fieldLineExcludes.setEditPane(curVar.getExcludes(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setExcludes(newExcl);
            fieldLineExcludes.setEditPane(curVar.getExcludes(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the field Requires
     */
    private class RequiresFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The requires condition is edited as raw text, like excludes.
            fieldLineRequires.setEditArea(curVar.getRequires());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            fieldLineRequires.setEditPane(curVar.getRequires(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // Same save path: the action is built before the variable changes, so it holds the
            // pre-save condition.
            EditRequiresAction ena = new EditRequiresAction(curVar, curVar.getRequires(), fieldLineRequires.getEditArea());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable Requires field
     */
    private class EditRequiresAction extends EditFieldAction {

        private final String oldReq;
        private final String newReq;

        public EditRequiresAction(Variable curVar, String oldReq, String newReq) {
            super(curVar, "requires");
            this.oldReq = oldReq;
            this.newReq = newReq;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Undo restores the captured string and redraws the pane from the variable, under the
            // same flag handling as the other actions.
            curVar.setRequires(oldReq);
            fieldLineRequires.setEditPane(curVar.getRequires(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setRequires(newReq);
            fieldLineRequires.setEditPane(curVar.getRequires(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable categories field
     */
    private class CategoryCheckEditor extends CheckEditor {

        @Override
        public void onEdit(JEditorPane pane, CheckList area) {
            if (curVar == null) {
                return;
            }
            // For categories, onEdit ticks the variable's stored characteristics in the check list
            // instead of filling a text area.
            checkListLineCategory.setSelectedItems(curVar.getCharacteristics());
        }

        @Override
        public void onCancel(JEditorPane pane, CheckList area) {
            if (curVar == null) {
                return;
            }
            // The display pane is redrawn from the stored characteristics list.
            checkListLineCategory.setEditPane(curVar.getCharacteristics(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, CheckList area) {
            if (curVar == null) {
                return;
            }
            // The new value is the list of ticked items at save time; the old value is the list
            // curVar holds before the change.
            EditCategoryCheckAction ena = new EditCategoryCheckAction(curVar, curVar.getCharacteristics(), checkListLineCategory.getSelectedItems());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable characteristics categories field
     */
    private class EditCategoryCheckAction extends EditFieldAction {

        /**
         * Both lists are kept as handed in; undo and redo pass them back to setCharacteristics.
         */
        private final ArrayList<String> oldCat;
        private final ArrayList<String> newCat;

        public EditCategoryCheckAction(Variable curVar, ArrayList<String> oldCat, ArrayList<String> newCat) {
            super(curVar, "category");
            this.oldCat = oldCat;
            this.newCat = newCat;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            curVar.setCharacteristics(oldCat);
            checkListLineCategory.setEditPane(curVar.getCharacteristics(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setCharacteristics(newCat);
            checkListLineCategory.setEditPane(curVar.getCharacteristics(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable mnemonics field
     */
    private class MnemonicsFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The mnemonics line reads and writes the variable's definition property.
            fieldLineMnemonics.setEditArea(curVar.getDefinition());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            fieldLineMnemonics.setEditPane(curVar.getDefinition(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // Old and new definitions are plain strings taken from the variable and the edit area.
            EditMnemoAction ena = new EditMnemoAction(curVar, curVar.getDefinition(), fieldLineMnemonics.getEditArea());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable mnemonics field
     */
    private class EditMnemoAction extends EditFieldAction {

        private final String oldMnemo;
        private final String newMnemo;

        public EditMnemoAction(Variable curVar, String oldMnemo, String newMnemo) {
            // The presentation label is "definition", the name of the property changed, rather
            // than the line's title.
            super(curVar, "definition");
            this.oldMnemo = oldMnemo;
            this.newMnemo = newMnemo;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            curVar.setDefinition(oldMnemo);
            fieldLineMnemonics.setEditPane(curVar.getDefinition(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setDefinition(newMnemo);
            fieldLineMnemonics.setEditPane(curVar.getDefinition(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable type
     */
    private class TypeComboEditor extends ComboEditor {

        @Override
        public void onEdit(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            // onEdit preselects the stored type in the combo, whose choices were set from
            // Variable.LIST_TYPES.
            comboLineType.setComboValue(curVar.getVartype());
        }

        @Override
        public void onCancel(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            comboLineType.setEditPane(curVar.getVartype(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            // The new type is the combo's current selection at save time.
            EditTypeComboAction ena = new EditTypeComboAction(curVar, curVar.getVartype(), comboLineType.getComboValue());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable type field
     */
    private class EditTypeComboAction extends EditFieldAction {

        private final String oldType;
        private final String newType;

        public EditTypeComboAction(Variable curVar, String oldType, String newType) {
            super(curVar, "type");
            this.oldType = oldType;
            this.newType = newType;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Undo sets the captured type back and redraws the type pane from the variable.
            curVar.setVartype(oldType);
            comboLineType.setEditPane(curVar.getVartype(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setVartype(newType);
            comboLineType.setEditPane(curVar.getVartype(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable default
     */
    private class DefaultFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The default becomes editable text through Utils.fromDefaultValToString, and its
            // comment goes to a separate comment area.
            fieldLineDefault.setEditArea(Utils.fromDefaultValToString(curVar.getDefaultval()));
            fieldLineDefault.setCommentArea(curVar.getCommentdefault());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The display pane shows the value's toString instead, or null when no default is
            // stored.
            Object o = curVar.getDefaultval();
            String s=null;
            if (o!=null) {s = o.toString();}

            fieldLineDefault.setEditPane(s, curVar.getVarname());
            // The comment pane is refreshed together with the value pane, so both show stored data
            // after a cancel.
            fieldLineDefault.setCommentPane(curVar.getCommentdefault(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The edit text is parsed back through Utils.fromStringToDefaultVal, and the action
            // carries both value and comment, so one undo restores both.
            EditDefaultAction ena = new EditDefaultAction(curVar,
                    curVar.getDefaultval(),
                    Utils.fromStringToDefaultVal(fieldLineDefault.getEditArea()),
                    curVar.getCommentdefault(),
                    fieldLineDefault.getCommentArea());

            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable default field
     */
    private class EditDefaultAction extends EditFieldAction {

        private final Object oldDef;
        private final Object newDef;
        private final String oldComment;
        private final String newComment;

        public EditDefaultAction(Variable curVar, Object oldDef, Object newDef, String oldComment, String newComment) {
            super(curVar, "default");
            this.oldDef = oldDef;
            this.newDef = newDef;
            this.oldComment = oldComment;
            this.newComment = newComment;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Value and comment are set together before the panes are redrawn from the variable.
            curVar.setDefaultval(oldDef);
            curVar.setCommentdefault(oldComment);
            // Redrawing mirrors onCancel: the stored value's toString, or null when the value is
            // null.
            Object o = curVar.getDefaultval();
            String s=null;
            if (o!=null) {s = o.toString();}
            fieldLineDefault.setEditPane(s, curVar.getVarname());
            fieldLineDefault.setCommentPane(curVar.getCommentdefault(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setDefaultval(newDef);
            curVar.setCommentdefault(newComment);
            // Same redraw as in undo, now from the new value and comment.
            Object o = curVar.getDefaultval();
            String s=null;
            if (o!=null) {s = o.toString();}
            fieldLineDefault.setEditPane(s, curVar.getVarname());
            fieldLineDefault.setCommentPane(curVar.getCommentdefault(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable dimensions
     */
    private class DimensionsFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // For editing, dimensions are rendered by Utils.fromDimToString, while the display
            // pane uses Utils.fromArrayToString.
            fieldLineDimensions.setEditArea(Utils.fromDimToString(curVar.getDimensions()));
            fieldLineDimensions.setCommentArea(curVar.getCommentdims());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            fieldLineDimensions.setEditPane(Utils.fromArrayToString(curVar.getDimensions()), curVar.getVarname());
            fieldLineDimensions.setCommentPane(curVar.getCommentdims(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The edit text is parsed by Utils.fromStringToDim with the main window's database
            // passed in, so setAIV must have been called before a save.
            EditDimAction ena = new EditDimAction(curVar,
                    curVar.getDimensions(),
                    Utils.fromStringToDim(fieldLineDimensions.getEditArea(), aiv.getDatabase()),
                    curVar.getCommentdims(),
                    fieldLineDimensions.getCommentArea());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable dimensions field
     */
    private class EditDimAction extends EditFieldAction {

        private final Object oldDims;
        private final Object newDims;
        private final String oldComment;
        private final String newComment;

        public EditDimAction(Variable curVar, Object oldDims, Object newDims, String oldComment, String newComment) {
            super(curVar, "dimensions");
            this.oldDims = oldDims;
            this.newDims = newDims;
            this.oldComment = oldComment;
            this.newComment = newComment;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Dimensions and their comment change together, mirroring the default action.
            curVar.setDimensions(oldDims);
            curVar.setCommentdims(oldComment);
            fieldLineDimensions.setEditPane(Utils.fromArrayToString(curVar.getDimensions()), curVar.getVarname());
            fieldLineDimensions.setCommentPane(curVar.getCommentdims(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setDimensions(newDims);
            curVar.setCommentdims(newComment);
            // The display pane is redrawn with fromArrayToString, the same conversion as onCancel
            // and showErrors.
            fieldLineDimensions.setEditPane(Utils.fromArrayToString(curVar.getDimensions()), curVar.getVarname());
            fieldLineDimensions.setCommentPane(curVar.getCommentdims(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable section
     */
    private class SectionComboEditor extends ComboEditor {

        @Override
        public void onEdit(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            // onEdit preselects the stored section among the choices loaded from
            // config/sections.yml.
            comboLineSection.setComboValue(curVar.getSection());
        }

        @Override
        public void onCancel(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            comboLineSection.setEditPane(curVar.getSection(), curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JComboBox area) {
            if (curVar == null) {
                return;
            }
            // The new section is the combo's current selection at save time.
            EditComboSectionAction ena = new EditComboSectionAction(curVar, curVar.getSection(), comboLineSection.getComboValue());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable section field
     */
    private class EditComboSectionAction extends EditFieldAction {

        private final String oldSection;
        private final String newSection;

        public EditComboSectionAction(Variable curVar, String oldSection, String newSection) {
            super(curVar, "section");
            this.oldSection = oldSection;
            this.newSection = newSection;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Undo sets the captured section back and redraws the section pane from the variable.
            curVar.setSection(oldSection);
            comboLineSection.setEditPane(curVar.getSection(), curVar.getVarname());
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            curVar.setSection(newSection);
            comboLineSection.setEditPane(curVar.getSection(), curVar.getVarname());
            registerAction = true;
        }
    }

    /**
     * The field editor for the variable name
     */
    private class NameFieldEditor extends FieldEditor {

        @Override
        public void onEdit(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The edit area holds the plain name, while the display pane wraps it in bold HTML.
            fieldLineName.setEditArea(curVar.getVarname());
        }

        @Override
        public void onCancel(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            fieldLineName.setEditPane("<b>" + curVar.getVarname() + "</b>", curVar.getVarname());
        }

        @Override
        public void onSave(JEditorPane pane, JTextArea area) {
            if (curVar == null) {
                return;
            }
            // The new name is the raw edit-area text.
            EditNameAction ena = new EditNameAction(curVar, curVar.getVarname(), fieldLineName.getEditArea());
            if (registerAction) {
                undoSupport.postEdit(ena);
            }
            ena.redo();
        }
    }

    /**
     * An undoable and redoable action to edit the variable name field
     */
    private class EditNameAction extends EditFieldAction {

        private final String oldVarName;
        private final String newVarName;

        public EditNameAction(Variable curVar, String oldVarName, String newVarName) {
            super(curVar, "name");
            this.oldVarName = oldVarName;
            this.newVarName = newVarName;
        }

        @Override
        public void undo() throws CannotUndoException {
            registerAction = false;
            // Renaming goes through the database's changeName rather than a setter on the
            // variable; the variable list is then refreshed and the variable reselected.
            aiv.getDatabase().changeName(curVar, oldVarName);
            aiv.showInputVars();
            // Selection uses curVar.getVarname() after the rename, so the list entry found is the
            // one carrying the restored name.
            aiv.getListVars().setSelectedValue(curVar.getVarname(), true);
            registerAction = true;
        }

        @Override
        public void redo() throws CannotRedoException {
            registerAction = false;
            aiv.getDatabase().changeName(curVar, newVarName);
            // redo redraws the name pane from the renamed variable before refreshing and
            // reselecting in the main window's list.
            fieldLineName.setEditPane("<b>" + curVar.getVarname() + "</b>", curVar.getVarname());
            aiv.showInputVars();
            aiv.getListVars().setSelectedValue(curVar.getVarname(), true);
            registerAction = true;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The lines are only created here; the constructor configures them afterwards.
        fieldLineName = new FieldLine();
        comboLineSection = new ComboLine();
        fieldLineDefault = new FieldLine();
        fieldLineDimensions = new FieldLine();
        comboLineType = new ComboLine();
        fieldLineMnemonics = new FieldLine();
        checkListLineCategory = new CheckListLine();
        fieldLineRequires = new FieldLine();
        fieldLineExcludes = new FieldLine();
        fieldLineDescription = new FieldLine();

        // PAGE_AXIS stacks the children top to bottom in add order, which gives the on-screen
        // order: name, section, default, dimensions, type, mnemonics, category, requires,
        // excludes, description.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Only the name and default lines get a minimum size; the others keep their own.
        fieldLineName.setMinimumSize(new Dimension(281, 44));
        add(fieldLineName);
        add(comboLineSection);

        fieldLineDefault.setMinimumSize(new Dimension(281, 44));
        add(fieldLineDefault);
        add(fieldLineDimensions);
        add(comboLineType);
        add(fieldLineMnemonics);
        add(checkListLineCategory);
        add(fieldLineRequires);
        add(fieldLineExcludes);
        add(fieldLineDescription);
    }

    /**
     * The ten line components are assigned once in initComponents and then shared by the
     * constructor setup, the editors and the undo actions.
     */
    private CheckListLine checkListLineCategory;
    private ComboLine comboLineSection;
    private ComboLine comboLineType;
    private FieldLine fieldLineDefault;
    private FieldLine fieldLineDescription;
    private FieldLine fieldLineDimensions;
    private FieldLine fieldLineExcludes;
    private FieldLine fieldLineMnemonics;
    private FieldLine fieldLineName;
    private FieldLine fieldLineRequires;
}
