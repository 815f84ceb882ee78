package app.model;

import app.style.Range;

import java.util.Vector;

/**
 * Mutable collection of items.
 *
 * @see ItemCollection
 */
public final class MenuItemList extends BaseMenuItem implements MutableItemList
{
	/**
	 * Vector of items in the collection.
	 */
	private Vector items;

	/**
	 * Creates an item list with the given title and description keys.
	 *
	 * @param titleKey       title key
	 * @param descriptionKey description key
	 */
	public MenuItemList(String titleKey, String descriptionKey)
	{
		super(titleKey, descriptionKey);
		this.items = new Vector();
	}

	/**
	 * Adds an item to the collection if it is not already added.
	 *
	 * @param item item to add
	 */
	public final void add(MenuItem item)
	{
		// Duplicates are ignored, so adding the same item twice leaves one entry and count
		// unchanged.
		if (this.indexOf(item) < 0)
		{
			items.addElement(item);
		}
	}

	/**
	 * Gets the item in the list at the given index.
	 *
	 * @param index zero-based index
	 * @return item in the list
	 */
	public final MenuItem get(int index)
	{
		// Out-of-range indexes, including any index on an empty list, give null instead of
		// throwing.
		return (Range.inRange(index, 0, items.size() - 1)) ? (MenuItem) items.elementAt(index) : null;
	}

	/**
	 * Gets the index of the given menu item in the list.
	 *
	 * @param item item to find in the list
	 * @return zero-based index or -1 if not found
	 */
	public final int indexOf(MenuItem item)
	{
		return items.indexOf(item);
	}

	/**
	 * Removes an item at the given index if possible.
	 *
	 * @param index zero-based index
	 * @return true if the item was removed
	 */
	public final boolean remove(int index)
	{
		// Returns false without changing the list when the index is outside 0 to count-1.
		if (Range.inRange(index, 0, items.size() - 1))
		{
			items.removeElementAt(index);
			return true;
		}
		return false;
	}

	/**
	 * Gets the number of items in the list.
	 *
	 * @return size of the list
	 */
	public final int count()
	{
		return items.size();
	}
}
