/*
 * Converts between what is typed in the editor lines and the values stored in a Variable by
 * reading and writing YAML with SnakeYAML. Also defines the [[name]] link pattern shared with
 * EditorLine.
 */
package solnolin;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Conversions between the values of a variable and the text of the editor lines
 */
public class Utils {

    /** a link to a variable in a text: [[name]] */
    public static final Pattern LINK = Pattern.compile("\\[\\[([^\\[\\]]+)\\]\\]");

    /**
     * Reads a typed default value as YAML
     * @param s the typed text
     * @return the value (number, string, list...), null for a blank text, the text itself when it
     * is not valid YAML
     */
    public static Object fromStringToDefaultVal(String s) {
        // Blank text means no value, so the field is left out on save.
        if (s == null || s.isBlank()) {
            return null;
        }
        try {
            // A fresh Yaml reads scalars and flow text: "3" gives an Integer, "1.5" a Double, "[1,
            // 2]" a list.
            return new Yaml().load(s);
        } catch (YAMLException ex) {
            // On failure the user is told, and the raw text is stored as a string.
            JOptionPane.showMessageDialog(null, "The text is not valid YAML, it is kept as a string:" + ex.getMessage());
            return s;
        }
    }

    /**
     * @param o a default value
     * @return the value written as YAML, "" for null
     */
    public static String fromDefaultValToString(Object o) {
        // AUTO style writes a list of scalars in flow style, for example [1, 2].
        return dump(o, DumperOptions.FlowStyle.AUTO);
    }

    /**
     * Reads typed dimensions as YAML. An entry [[name]] without ticks, which YAML reads as a list
     * holding a list holding name, becomes the link [[name]] when name is a variable.
     * @param s the typed text
     * @param db the database of variables
     * @return the dimensions
     */
    public static Object fromStringToDim(String s, Database db) {
        Object dims = fromStringToDefaultVal(s);
        if (dims instanceof List) {
            List<Object> list = (List<Object>) dims;
            for (int i = 0; i < list.size(); i++) {
                // a list holding a list holding one name is the only entry printed as [[name]]
                Matcher m = LINK.matcher(String.valueOf(list.get(i)));
                // For "[3, [[natom]]]", the second entry is a list holding a list holding "natom",
                // whose text is [[natom]]. If natom is a variable, the entry becomes the string
                // "[[natom]]"; otherwise it stays a nested list.
                if (list.get(i) instanceof List && m.matches() && db.get(m.group(1)) != null) {
                    list.set(i, m.group());
                }
            }
        }
        return dims;
    }

    /**
     * @param o the dimensions
     * @return the dimensions as YAML in block style, "" for null
     */
    public static String fromDimToString(Object o) {
        // Block style writes each list entry on its own "- " line.
        return dump(o, DumperOptions.FlowStyle.BLOCK);
    }

    /**
     * @param o the dimensions
     * @return the dimensions as shown in the view pane, for example [3, [[natom]]], or null
     */
    public static String fromArrayToString(Object o) {
        // A list's toString prints nested lists in brackets, so an entry left as a nested list
        // also shows as [[name]].
        return o == null ? null : o.toString();
    }

    /**
     * @param o a value
     * @param style the flow style of its lists
     * @return the value written as YAML without the final line break, "" for null
     */
    private static String dump(Object o, DumperOptions.FlowStyle style) {
        if (o == null) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(style);
        // trim drops the line break that dump ends with, so a scalar such as 3 comes back as "3".
        return new Yaml(options).dump(o).trim();
    }
}
