package app.model;

import app.style.ImageHolder;
import app.util.BitFlags;
import persiasoft.microedition.midlet.Localization;

/**
 * Base implementation of menu item.
 *
 * @see app.model.MenuItem
 */
public class BaseMenuItem implements MenuItem
{
	/**
	 * Flag denoting a disabled item.
	 */
	private static byte DISABLED_FLAG = 0x02;

	/**
	 * Title of the menu item.
	 */
	private String titleKey;

	/**
	 * Description of the menu item.
	 */
	private String description;

	/**
	 * Image icon for the menu item (optional).
	 */
	private ImageHolder icon;

	/**
	 * Flags for the menu item.
	 */
	private byte flags;

	/**
	 * Creates an enabled menu item with the given title, description keys and
	 * empty icon.
	 *
	 * @param titleKey       title key
	 * @param descriptionKey description key
	 */
	public BaseMenuItem(String titleKey, String descriptionKey)
	{
		// New items start with no flags set, which means enabled.
		this.titleKey = titleKey;
		this.description = descriptionKey;
	}

	/**
	 * Creates an enabled menu item with the given title, description keys and
	 * image icon.
	 *
	 * @param titleKey       title key
	 * @param descriptionKey description key
	 * @param icon           image icon
	 */
	public BaseMenuItem(String titleKey, String descriptionKey, ImageHolder icon)
	{
		this(titleKey, descriptionKey);
		this.icon = icon;
	}

	/**
	 * Gets the title of this menu item.
	 *
	 * @return title
	 */
	public final String getTitle()
	{
		// Falls back to the key itself when no resource string exists for it.
		String title = Localization.getString(titleKey);
		return (title != null) ? title : titleKey;
	}

	/**
	 * Gets the image icon
	 *
	 * @return icon or null if not set
	 */
	public final ImageHolder getIcon()
	{
		return icon;
	}

	/**
	 * Gets the description for this menu item.
	 *
	 * @return description
	 */
	public final String getDescription()
	{
		return description;
	}

	/**
	 * Returns true if this menu item is selectable or interactive.
	 *
	 * @return true if enabled
	 * @see #flags
	 * @see #DISABLED_FLAG
	 * @see #setEnabled(boolean)
	 */
	public final boolean isEnabled()
	{
		// Disabled only when the DISABLED_FLAG bit is set; other flag bits do not affect this.
		return !BitFlags.hasAnyBits(flags, DISABLED_FLAG);
	}

	/**
	 * Enables or disables this menu item.
	 *
	 * @param flag true to enable, false to disable
	 * @see #flags
	 * @see #DISABLED_FLAG
	 * @see #isEnabled()
	 */
	public final void setEnabled(boolean flag)
	{
		// Clears or sets only DISABLED_FLAG, keeping any other bits of flags as they are.
		flags = flag ? (byte) (flags & ~DISABLED_FLAG) : (byte) (flags | DISABLED_FLAG);
	}
}
