package app.model;

import app.style.ImageHolder;

/**
 * Simple menu item with an image icon, text title and description.
 */
public interface MenuItem
{
	/**
	 * Gets the item title.
	 *
	 * @return item title
	 */
	String getTitle();

	/**
	 * Gets the item icon.
	 *
	 * @return item icon
	 */
	ImageHolder getIcon();

	/**
	 * Gets the item description.
	 *
	 * @return item description
	 */
	String getDescription();

	/**
	 * Flag to check if the item is enabled.
	 *
	 * @return true if the item is enabled
	 */
	boolean isEnabled();
}
