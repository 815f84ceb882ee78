package app.layout;

/**
 * A position in a list of entries: the entry index and a pixel offset inside it.
 */
public final class ItemPosition
{
	/**
	 * Both fields are public and mutable; offset counts pixels inside the entry at index.
	 */
	public int index;
	public int offset;
}
