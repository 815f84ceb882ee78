package app.model;

import app.style.Range;
import tree.ItemList;

/**
 * A list of unique indexes associated with a text source.
 */
public final class UniqueIndexList implements TextSource
{
	/**
	 * List of unique values (indexes in range).
	 */
	private ItemList uniqueValues;

	/**
	 * Text source associated with the list.
	 */
	private TextSource delegate;

	/**
	 * Creates an empty list.
	 */
	public UniqueIndexList()
	{
		uniqueValues = new ItemList((byte) 0);
	}

	/**
	 * Creates an empty list with the given text source.
	 */
	public UniqueIndexList(TextSource delegate)
	{
		this();
		this.delegate = delegate;
	}

	/**
	 * Adds a value to the list.
	 *
	 * @param value number to add
	 * @return true if the value was added
	 */
	public final boolean addUnique(int value)
	{
		// Linear search keeps values unique; adding a value already present leaves the list
		// unchanged.
		if (uniqueValues.indexOf(new Integer(value)) != -1)
		{
			return false;
		}
		uniqueValues.add(new Integer(value));
		return true;
	}

	/**
	 * Gets the list item at the given index.
	 *
	 * @param index zero-based index
	 * @return value or -1 if the index is invalid
	 */
	public final int getValueAt(int index)
	{
		// For an empty list the range is 0 to -1, so every index yields -1.
		if (Range.inRange(index, 0, uniqueValues.size() - 1))
		{
			return ((Integer) uniqueValues.get(index)).intValue();
		}
		return -1;
	}

	/**
	 * Returns the delegate or null if not set.
	 *
	 * @return text source or null
	 * @see #delegate
	 * @see #UniqueIndexList(app.model.TextSource)
	 */
	public final TextSource getDelegate()
	{
		return delegate;
	}

	// TextSource implementation

	/**
	 * Gets the text at a specified index.
	 *
	 * @param index index of text
	 * @return text or empty if no delegate
	 */
	public final String getText(int index)
	{
		// An invalid index is passed on to the delegate as -1.
		return (delegate != null) ? delegate.getText(getValueAt(index)) : "";
	}

	/**
	 * Gets the number of stored indexes.
	 *
	 * @return list size
	 */
	public final int size()
	{
		return uniqueValues.size();
	}
}
