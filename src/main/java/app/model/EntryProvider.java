package app.model;

import app.text.Page;

/**
 * A collection of entries.
 */
public interface EntryProvider
{
	/**
	 * Gets an entry at the given index.
	 *
	 * @param index zero-based index
	 * @return entry at index or null
	 */
	Page getEntry(int index);

	/**
	 * Gets the number of entries in the collection.
	 *
	 * @return number of entries
	 */
	int size();
}
