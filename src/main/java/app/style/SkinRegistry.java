package app.style;

import app.widget.Drawable;

import java.util.Hashtable;

/**
 * A resource map of skins.
 */
public final class SkinRegistry
{
	/**
	 * Entries of skins inside the data pool.
	 */
	private Hashtable skins = new Hashtable();

	/**
	 * The currently active skin store.
	 */
	private ResourceMap activeStore;

	/**
	 * Shared instance of the skin registry.
	 */
	private static final SkinRegistry instance = new SkinRegistry();

	/**
	 * Creates the registry with a default skin.
	 */
	public SkinRegistry()
	{
		// Register the default skin and make it active
		ResourceMap store = new ResourceMap();
		// The default skin is registered and made active, so activeStore is never null with the
		// shown code.
		skins.put("PersiaSkin", store);
		activeStore = store;
	}

	/**
	 * Delegates to the active skin; null when the tag is not found.
	 */
	public static Drawable getResource(String tag)
	{
		if (instance.activeStore != null)
		{
			return instance.activeStore.get(tag);
		}
		return null;
	}

	/**
	 * Returns the entry previously stored under the tag, or null.
	 */
	public static Drawable register(String tag, Drawable resource)
	{
		if (instance.activeStore == null)
		{
			return null;
		}
		return instance.activeStore.put(tag, resource);
	}
}
