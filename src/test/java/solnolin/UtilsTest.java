/*
 * Checks the Utils conversions between YAML text and the values of the dimensions and default
 * lines: bracket shapes that are not a plain link survive a read and write unchanged, and null
 * becomes an empty string.
 */
package solnolin;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The YAML rules of the default and dimensions lines
 */
public class UtilsTest {

    @Test
    public void dimensionsKeepWhatIsNoLink() throws Exception {
        Database db = new Database(new File("example/variables.yml"));
        Object dims = Utils.fromStringToDim("- [natom]\n- [[natom, 2]]\n- [[[natom]]]", db);
        assertEquals("[[natom], [[natom, 2]], [[[natom]]]]", Utils.fromArrayToString(dims));
        assertEquals("scalar", Utils.fromStringToDim("scalar", db));
        assertEquals("scalar", Utils.fromDimToString("scalar"));
        assertEquals("", Utils.fromDimToString(null));
    }

    @Test
    public void defaultValueIsWrittenAsYamlThatReadsBack() {
        // A link-like default is quoted, so YAML reads it back as a string, not nested lists.
        assertEquals("'[[natom]]'", Utils.fromDefaultValToString("[[natom]]"));
        assertEquals("[[natom]]", Utils.fromStringToDefaultVal("'[[natom]]'"));
        assertEquals("", Utils.fromDefaultValToString(null));
    }
}
