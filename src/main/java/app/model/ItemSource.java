package app.model;

/**
 * Source of labelled items.
 */
public interface ItemSource
{
	/**
	 * Gets the label of an item.
	 *
	 * @param position position of the item in the list
	 * @param info	 any additional info
	 * @return label of the item
	 */
	String getLabel(int position, String info);

	/**
	 * Gets the number of items
	 *
	 * @return number of items
	 */
	int size();
}
