/*
 * Holds one !variable entry of the YAML file as a JavaBean. The loader in Database fills it
 * through the setters, matching each key of the mapping to the property of the same name, and the
 * writer reads it back through the getters, leaving out null properties. Dimensions and default
 * value are typed Object because they hold whatever YAML yields, whether a number, a string or a
 * list, as produced by Utils. The description is a Literal so that it is written as a literal
 * block.
 */
package solnolin;

import java.util.ArrayList;

/**
 * An input variable, as one !variable entry of the YAML file
 */
public class Variable {

    /** the possible types of a variable */
    public static final String[] LIST_TYPES = {"integer", "real", "string"};

    /** the name of the variable */
    private String varname;
    /** the type of the variable, one of LIST_TYPES */
    private String vartype;
    /** the section the variable belongs to */
    private String section;
    /** the mnemonics of the variable */
    private String definition;
    /** the categories of the variable */
    private ArrayList<String> characteristics;
    /** the dimensions, a scalar or a list whose entries may be links [[name]] */
    private Object dimensions;
    /** the default value */
    private Object defaultval;
    /** the comment on the default value */
    private String commentdefault;
    /** the comment on the dimensions */
    private String commentdims;
    /** the condition under which the variable is relevant */
    private String requires;
    /** the condition that the variable forbids */
    private String excludes;
    /** the HTML description */
    private Literal text;

    /** @return the name of the variable */
    public String getVarname() {
        // The key Database.get searches by; the names in the window's list are read from here.
        return varname;
    }

    /** @param varname the name of the variable */
    public void setVarname(String varname) {
        // Called through Database.changeName; the window's list keeps the old name until
        // showInputVars rebuilds it.
        this.varname = varname;
    }

    /** @return the type of the variable, one of LIST_TYPES */
    public String getVartype() {
        return vartype;
    }

    /** @param vartype the type of the variable, one of LIST_TYPES */
    public void setVartype(String vartype) {
        // Any string is accepted here; LIST_TYPES lists the expected ones.
        this.vartype = vartype;
    }

    /** @return the section the variable belongs to */
    public String getSection() {
        return section;
    }

    /** @param section the section the variable belongs to */
    public void setSection(String section) {
        this.section = section;
    }

    /** @return the mnemonics of the variable */
    public String getDefinition() {
        return definition;
    }

    /** @param definition the mnemonics of the variable */
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /** @return the categories of the variable */
    public ArrayList<String> getCharacteristics() {
        // The stored list itself is returned, so changes to it change the variable; null when the
        // entry has no characteristics, which CheckListLine.setSelectedItems treats as none
        // checked.
        return characteristics;
    }

    /** @param characteristics the categories of the variable */
    public void setCharacteristics(ArrayList<String> characteristics) {
        this.characteristics = characteristics;
    }

    /** @return the dimensions, a scalar or a list whose entries may be links [[name]] */
    public Object getDimensions() {
        // Either a scalar or a list from Utils.fromStringToDim, whose entries may be nested lists
        // or strings [[name]] that link to other variables.
        return dimensions;
    }

    /** @param dimensions the dimensions, a scalar or a list whose entries may be links [[name]] */
    public void setDimensions(Object dimensions) {
        this.dimensions = dimensions;
    }

    /** @return the default value */
    public Object getDefaultval() {
        // Null when no default is set, which is what Utils.fromStringToDefaultVal returns for
        // blank text; the property is then left out of the file.
        return defaultval;
    }

    /** @param defaultval the default value */
    public void setDefaultval(Object defaultval) {
        this.defaultval = defaultval;
    }

    /** @return the comment on the default value */
    public String getCommentdefault() {
        return commentdefault;
    }

    /** @param commentdefault the comment on the default value */
    public void setCommentdefault(String commentdefault) {
        this.commentdefault = commentdefault;
    }

    /** @return the comment on the dimensions */
    public String getCommentdims() {
        return commentdims;
    }

    /** @param commentdims the comment on the dimensions */
    public void setCommentdims(String commentdims) {
        this.commentdims = commentdims;
    }

    /** @return the condition under which the variable is relevant */
    public String getRequires() {
        return requires;
    }

    /** @param requires the condition under which the variable is relevant */
    public void setRequires(String requires) {
        this.requires = requires;
    }

    /** @return the condition that the variable forbids */
    public String getExcludes() {
        return excludes;
    }

    /** @param excludes the condition that the variable forbids */
    public void setExcludes(String excludes) {
        this.excludes = excludes;
    }

    /** @return the HTML description */
    public Literal getText() {
        // Null when the entry has no text key; a Literal holding null text is also left out on
        // save.
        return text;
    }

    /** @param text the HTML description */
    public void setText(Literal text) {
        this.text = text;
    }

    /**
     * @return the HTML description as a String, or null when there is none
     */
    public String getLitText() {
        // Unwraps the Literal so callers get plain text; a missing Literal and one holding null
        // both give null.
        return text == null ? null : text.getText();
    }
}
