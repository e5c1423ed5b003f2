/*
 * Drives the editor window end to end. Each test copies the example YAML into a temporary file,
 * opens a Database on it and builds the window on that database, then acts only through widgets:
 * selecting a name in the list, pressing a line's edit, save or cancel buttons, and clicking menu
 * items. Lines are found by component name with a recursive search of the content pane. Assertions
 * read both the model objects and the rendered HTML panes, so each test checks the stored value
 * and what the window shows.
 */
package solnolin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.HyperlinkEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the editor does, through the window built as main builds it, on a copy of the example
 */
public class AbinitInputVarsTest {

    /**
     * Gives every test a fresh folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt before every test by setUp, so no edit carries over between tests.
     */
    private File file;
    private Database db;
    private AbinitInputVars aiv;

    @Before
    public void setUp() throws Exception {
        file = tmp.newFile("variables.yml");
        // REPLACE_EXISTING is needed because newFile has already created the target, and
        // Files.copy would otherwise fail; the File menu save then writes to the copy, not to the
        // example.
        Files.copy(Paths.get("example/variables.yml"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        db = new Database(file);
        aiv = new AbinitInputVars(db);
    }

    @Test
    public void startFillsEveryLineFromTheSelectedVariable() {
        // The asserted counts and texts below depend on the example file holding these five
        // variables.
        assertEquals(5, aiv.getListVars().getModel().getSize());
        select("xred");
        assertPane("<b>xred</b>", "Name");
        assertPane("vargeo", "Section");
        assertPane("[0.0, 0.0, 0.0]", "Default");
        // Links in dimensions render as anchors whose href is the bare variable name.
        assertPane("[3, <a href=\"natom\">[[natom]]</a>]", "Dimensions");
        assertPane("real", "Type");
        assertPane("X in REDuced coordinates", "Mnemo");
        assertPane("EVOLVING, LENGTH", "Category");
        assertPane("specified(<a href=\"xcart\">[[xcart]]</a>)", "Excludes");
        assertPane("primitive vectors", "Description");
        // Comment pane visibility follows the selected variable: shown for xred's dimensions,
        // hidden for its default, shown for typat's default.
        assertTrue(this.<FieldLine>line("Dimensions").commentPane.isVisible());
        assertFalse(this.<FieldLine>line("Default").commentPane.isVisible());
        select("typat");
        assertTrue(this.<FieldLine>line("Default").commentPane.isVisible());
    }

    @Test
    public void renameIsFoundUnderTheNewNameAndUndone() {
        Variable natom = select("natom");
        save("Name", "nat");
        assertSame(natom, db.get("nat"));
        assertNull(db.get("natom"));
        assertEquals("nat", aiv.getListVars().getSelectedValue());
        // item(1, 0) is the first item of the second menu; its label names the last edit as
        // field@variable.
        assertEquals("Undo edit name@nat", item(1, 0).getText());
        item(1, 0).doClick();
        assertSame(natom, db.get("natom"));
        assertEquals("natom", aiv.getListVars().getSelectedValue());
        assertPane("<b>natom</b>", "Name");
        // Redo replays the rename, so the same object moves back under nat.
        item(1, 1).doClick();
        assertSame(natom, db.get("nat"));
    }

    @Test
    public void sectionAndTypeAreChosenInTheirCombos() {
        Variable natom = select("natom");
        ComboLine section = line("Section");
        // Pressing edit loads the combo with the current value; the section combo offers ten
        // choices here.
        section.edit.doClick();
        assertEquals("varbas", section.getComboValue());
        assertEquals(10, section.component.getItemCount());
        section.setComboValue("vargeo");
        section.save.doClick();
        assertEquals("vargeo", natom.getSection());
        ComboLine type = line("Type");
        type.edit.doClick();
        type.setComboValue("real");
        type.save.doClick();
        assertEquals("real", natom.getVartype());
        assertPane("real", "Type");
    }

    @Test
    public void defaultIsReadAsYamlWithItsComment() {
        Variable typat = select("typat");
        FieldLine def = line("Default");
        def.edit.doClick();
        assertEquals("1", def.getEditArea());
        assertEquals(typat.getCommentdefault(), def.getCommentArea());
        // Typed text is parsed as YAML: "[1, 'two']" becomes the integer 1 and the string two, and
        // the pane then shows it unquoted as [1, two].
        def.setEditArea("[1, 'two']");
        def.setCommentArea("a list");
        def.save.doClick();
        assertEquals(Arrays.asList(1, "two"), typat.getDefaultval());
        assertEquals("a list", typat.getCommentdefault());
        assertPane("[1, two]", "Default");
        // A default of only a space is stored as null, not as a string.
        save("Default", " ");
        assertNull(typat.getDefaultval());
    }

    @Test
    public void dimensionsLinkOnlyKnownVariables() {
        Variable typat = select("typat");
        FieldLine dims = line("Dimensions");
        dims.edit.doClick();
        // The link is quoted in the edit area, so YAML reads it back as a string rather than as
        // nested lists.
        assertEquals("- '[[natom]]'", dims.getEditArea());
        // 3 stays an integer and [[natom]], a known variable, is kept as the link string, while
        // [[nkpt]] names no variable in the example and stays as YAML reads it, a list inside a
        // list holding nkpt.
        dims.setEditArea("- 3\n- [[natom]]\n- [[nkpt]]");
        dims.setCommentArea("per atom");
        dims.save.doClick();
        List<Object> nkpt = Arrays.asList(Arrays.asList("nkpt"));
        assertEquals(Arrays.asList(3, "[[natom]]", nkpt), typat.getDimensions());
        assertEquals("per atom", typat.getCommentdims());
        assertTrue(dims.commentPane.isVisible());
    }

    @Test
    public void textLinesAreEdited() {
        Variable natom = select("natom");
        save("Mnemo", "NATOM");
        save("Requires", "[[ntypat]] > 0");
        save("Excludes", "specified([[xcart]])");
        save("Description", "<p>atoms</p>");
        // Mnemo is stored through getDefinition and Description through getLitText, each verbatim,
        // brackets and HTML included.
        assertEquals("NATOM", natom.getDefinition());
        assertEquals("[[ntypat]] > 0", natom.getRequires());
        assertEquals("specified([[xcart]])", natom.getExcludes());
        assertEquals("<p>atoms</p>", natom.getLitText());
    }

    @Test
    public void categoriesAreCheckedInTheList() {
        Variable natom = select("natom");
        CheckListLine category = line("Category");
        category.edit.doClick();
        assertEquals(Arrays.asList("INPUT_ONLY"), category.getSelectedItems());
        // Edit ticks the boxes of the current categories; the second of the eight boxes is ENERGY.
        assertEquals(8, category.component.getComponentCount());
        ((JCheckBox) category.component.getComponent(1)).doClick();
        // After saving, the categories come out in the order asserted below, and the pane joins
        // them with commas.
        category.save.doClick();
        assertEquals(Arrays.asList("ENERGY", "INPUT_ONLY"), natom.getCharacteristics());
        assertPane("ENERGY, INPUT_ONLY", "Category");
    }

    @Test
    public void cancelAndSelectionDiscardPendingEdits() {
        Variable xred = select("xred");
        FieldLine def = line("Default");
        def.edit.doClick();
        def.setEditArea("99");
        def.cancel.doClick();
        assertEquals(Arrays.asList(0.0, 0.0, 0.0), xred.getDefaultval());
        assertPane("[0.0, 0.0, 0.0]", "Default");
        // Cancel leaves the model and pane unchanged and disables save until edit is pressed
        // again.
        assertFalse(def.save.isEnabled());
        FieldLine mnemo = line("Mnemo");
        mnemo.edit.doClick();
        mnemo.setEditArea("changed");
        // Selecting another variable while an edit is pending drops it: save is disabled, the pane
        // shows natom's text, and xred keeps its old mnemonic.
        select("natom");
        assertFalse(mnemo.save.isEnabled());
        assertPane("Number of ATOMs", "Mnemo");
        assertEquals("X in REDuced coordinates", xred.getDefinition());
    }

    @Test
    public void editMenuUndoesAndRedoesByName() {
        Variable xred = select("xred");
        assertFalse(item(1, 0).isEnabled());
        String old = xred.getLitText();
        save("Description", "<p>new</p>");
        assertEquals("Undo edit description@xred", item(1, 0).getText());
        item(1, 0).doClick();
        assertEquals(old, xred.getLitText());
        // With the only edit undone there is nothing left to undo, and redo now offers it.
        assertFalse(item(1, 0).isEnabled());
        assertEquals("Redo edit description@xred", item(1, 1).getText());
        item(1, 1).doClick();
        assertEquals("<p>new</p>", xred.getLitText());
        assertPane("new", "Description");
    }

    @Test
    public void linksSelectVariablesAndHelpIsToggled() {
        select("xred");
        FieldLine excludes = line("Excludes");
        // Builds the activation event a link click fires, with the href text as description and no
        // URL; the variable named by the description becomes selected.
        aiv.hyperlinkUpdate(new HyperlinkEvent(excludes.pane, HyperlinkEvent.EventType.ACTIVATED, null, "xcart"));
        assertEquals("xcart", aiv.getListVars().getSelectedValue());
        excludes.help.doClick();
        assertTrue(excludes.helpScroll.isVisible());
        excludes.help.doClick();
        assertFalse(excludes.helpScroll.isVisible());
        // The Name line keeps its help button hidden.
        assertFalse(this.<FieldLine>line("Name").help.isVisible());
    }

    @Test
    public void unknownLinksAreShownAsErrors() {
        select("xred");
        FieldLine excludes = line("Excludes");
        FieldLine requires = line("Requires");
        assertFalse(excludes.errorPane.isVisible());
        save("Requires", "[[nosuch]] > [[natom]]");
        // Reselecting refills every line before the error panes are read.
        select("natom");
        select("xred");
        assertTrue(requires.errorPane.isVisible());
        // The "<" right after nosuch shows the list ends there, so the known natom is not
        // reported.
        assertTrue(requires.errorPane.getText().contains("Unknown variables: nosuch<"));
        assertFalse(excludes.errorPane.isVisible());
    }

    @Test
    public void fileSaveWritesWhatLoadingGivesBack() throws Exception {
        select("ntypat");
        save("Description", "<p>new</p>");
        // The edit is undone before saving, and the reload below expects ntypat to carry no text,
        // so the undo must restore that absence.
        item(1, 0).doClick();
        select("xred");
        save("Description", "<p>one</p>\n<p>[[natom]]</p>");
        save("Dimensions", "- 3\n- [[natom]]\n- [[nkpt]]");
        // The first item of the first menu writes the database back to the file it was loaded
        // from.
        item(0, 0).doClick();
        String saved = new String(Files.readAllBytes(file.toPath()));
        // A multi-line description must be written as a YAML literal block with the |- indicator,
        // indented four spaces.
        assertTrue(saved, saved.contains("text: |-\n    <p>one</p>\n    <p>[[natom]]</p>"));
        File again = tmp.newFile("again.yml");
        Files.copy(file.toPath(), again.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Reloading a copy keeps the names in order, and saving it again must give byte for byte
        // the same text.
        Database reloaded = new Database(again);
        assertArrayEquals(db.getNames(), reloaded.getNames());
        assertNull(reloaded.get("ntypat").getLitText());
        reloaded.save();
        assertEquals(saved, new String(Files.readAllBytes(again.toPath())));
    }

    /** Selects a variable in the list, as a click does */
    private Variable select(String name) {
        // Passing true also scrolls the list; the selection change fires the listeners that fill
        // the lines.
        aiv.getListVars().setSelectedValue(name, true);
        return db.get(name);
    }

    /** Edits a text line, types a text and saves it */
    private void save(String line, String text) {
        // The target type is FieldLine, so naming a combo or check list line throws
        // ClassCastException here.
        FieldLine field = line(line);
        field.edit.doClick();
        field.setEditArea(text);
        field.save.doClick();
    }

    private void assertPane(String expected, String line) {
        // Matches a substring of the pane's HTML, so the expected text must include markup such as
        // <b> and quoted hrefs.
        String html = this.<EditorLine<?>>line(line).pane.getText();
        assertTrue(line + ": " + html, html.contains(expected));
    }

    /** An item of the menu bar, named as when its menu opens */
    private JMenuItem item(int menu, int item) {
        // Selecting and deselecting fires the menu's listeners as opening it would, so item labels
        // and enabled states are current when read.
        JMenu m = aiv.getJMenuBar().getMenu(menu);
        m.setSelected(true);
        m.setSelected(false);
        return m.getItem(item);
    }

    @SuppressWarnings("unchecked")
    private <T extends Component> T line(String name) {
        // The caller's target type decides the cast; the result is null when no component has that
        // name.
        return (T) find(aiv.getContentPane(), name);
    }

    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            // Depth first, checking a component before its children, so a duplicated name yields
            // the first in component order; unnamed components never match.
            Component found = name.equals(k.getName()) ? k : k instanceof Container ? find((Container) k, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
