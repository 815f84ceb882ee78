package app.model;

/**
 * Collection of menu items.
 */
public interface ItemCollection
{
	/**
	 * Gets the number of items in the collection.
	 *
	 * @return absolute number of items
	 */
	int count();

	/**
	 * Adds an item to the collection.
	 *
	 * @param item item to add
	 */
	void add(MenuItem item);

	/**
	 * Gets the item at the given zero-based index.
	 *
	 * @param index zero-based index
	 * @return item or null if index is invalid
	 */
	MenuItem get(int index);

	/**
	 * Gets index of the item in the collection.
	 *
	 * @param item item to search
	 * @return item index or -1 if not found
	 */
	int indexOf(MenuItem item);

	/**
	 * Removes the item at the given index.
	 *
	 * @param index zero-based index
	 * @return true if the item was removed
	 */
	boolean remove(int index);
}
