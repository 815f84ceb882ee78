package app.model;

/**
 * Mutable menu item collection.
 * <p/>
 * Requires both the item collection interface and MenuItem.
 *
 * @see ItemCollection
 * @see MenuItem
 */
public interface MutableItemList extends MenuItem, ItemCollection
{
}
