package app.model;

/**
 * Source of text.
 */
public interface TextSource
{
	/**
	 * Gets the text at the given position.
	 *
	 * @param position index of the text
	 * @return text
	 */
	String getText(int position);

	/**
	 * Gets the number of items
	 *
	 * @return number of items
	 */
	int size();
}
