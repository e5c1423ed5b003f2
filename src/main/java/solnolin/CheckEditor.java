package solnolin;

/**
 * The editor of a line whose edit component is a check list
 */
public abstract class CheckEditor extends Editor<CheckList> {
}
