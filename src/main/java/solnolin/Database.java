/*
 * Loads a YAML file into a list of Variable objects, finds them by name and writes them back to
 * the same file. Each load or save builds its own Yaml through yaml(). Reading maps every
 * !variable mapping onto a Variable through its setters. Writing tags each Variable the same way,
 * prints the description as a literal block and leaves out null fields. get returns the stored
 * objects themselves, so changes made to them are what save writes.
 */
package solnolin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.TypeDescription;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * The variables of one YAML file, kept in file order. The file is a sequence of mappings tagged
 * !variable.
 */
public class Database {

    /** the tag of a variable in the file */
    private static final Tag VARIABLE = new Tag("!variable");

    /** the file the variables come from */
    private final File file;
    /** the variables, in file order */
    private final List<Variable> variables;

    /**
     * Loads the variables of a file
     * @param file the YAML file
     * @throws IOException when the file cannot be read
     */
    public Database(File file) throws IOException {
        this.file = file;
        // The file is read as UTF-8 whatever the platform charset, and its top-level sequence
        // becomes the list of variables.
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            variables = yaml().load(in);
        }
    }

    /**
     * Writes the variables back to their file
     * @throws IOException when the file cannot be written
     */
    public void save() throws IOException {
        // Opening the stream empties the file first, so it is rewritten from scratch each time.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            yaml().dump(variables, out);
        }
    }

    /**
     * @param name a variable name
     * @return the variable of that name, or null
     */
    public Variable get(String name) {
        // Linear search in file order; with two variables of the same name, the first one is
        // returned.
        for (Variable v : variables) {
            if (v.getVarname().equals(name)) {
                return v;
            }
        }
        return null;
    }

    /**
     * @return the names of the variables, in file order
     */
    public String[] getNames() {
        return variables.stream().map(Variable::getVarname).toArray(String[]::new);
    }

    /**
     * Gives a variable its new name, under which it is then found
     * @param var the variable
     * @param name its new name
     */
    public void changeName(Variable var, String name) {
        // Only the field changes and the list order stays; the window's name list shows the new
        // name once showInputVars rebuilds it.
        var.setVarname(name);
    }

    /**
     * @return a Yaml reading and writing variables tagged !variable, with the description as a
     * literal block and no empty field
     */
    private static Yaml yaml() {
        LoaderOptions loaderOptions = new LoaderOptions();
        Constructor constructor = new Constructor(loaderOptions);
        // Lets the loader turn a node tagged !variable into a Variable.
        constructor.addTypeDescription(new TypeDescription(Variable.class, VARIABLE));
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Representer representer = new Representer(dumperOptions) {
            {
                // Writes each Variable with the same !variable tag on save, so the file can be
                // loaded again.
                addClassTag(Variable.class, VARIABLE);
                // A Literal is written as a plain string in literal block style (|), keeping the
                // line breaks of the HTML description.
                representers.put(Literal.class, data -> representScalar(Tag.STR, ((Literal) data).getText(), DumperOptions.ScalarStyle.LITERAL));
            }

            @Override
            protected NodeTuple representJavaBeanProperty(Object bean, Property property, Object value, Tag customTag) {
                if (value == null || value instanceof Literal && ((Literal) value).getText() == null) {
                    // Returning null leaves the property out of the mapping, so unset fields and a
                    // description without text are not written.
                    return null;
                }
                return super.representJavaBeanProperty(bean, property, value, customTag);
            }
        };
        return new Yaml(constructor, representer, dumperOptions, loaderOptions);
    }
}
