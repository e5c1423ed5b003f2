/*
 * Wraps the HTML description of a variable so the Database's YAML writer can print it as a literal
 * block, or drop it when its text is null.
 */
package solnolin;

/**
 * The HTML description of a variable, written to the YAML file as a literal block (|)
 */
public class Literal {

    /** the description text */
    private final String text;

    /**
     * Creates the literal; snakeyaml also reads a plain text: value through this constructor
     * @param text the description text, or null
     */
    public Literal(String text) {
        this.text = text;
    }

    /**
     * @return the description text, or null
     */
    public String getText() {
        return text;
    }
}
