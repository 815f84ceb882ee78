package selection;

/**
 * A search task bound to a list (set with ListView.setListener, cleared with null).
 */
public interface SelectionListener
{
}
