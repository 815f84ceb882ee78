package app.style;

import app.util.StringUtil;
import app.widget.Drawable;

import java.util.Hashtable;

/**
 * Skin containing multiple resources.
 */
public final class ResourceMap
{
	/**
	 * Drawable entries in the skin table.
	 */
	private Hashtable entries = new Hashtable(10);

	/**
	 * Adds a new drawable to the skin under the given tag.
	 *
	 * @param tag	tag of the drawable
	 * @param resource new entry to put inside the skin
	 * @return previous entry for the tag, or null
	 */
	public final Drawable put(String tag, Drawable resource)
	{
		// A null tag is never stored, since Hashtable does not accept null keys.
		if (tag == null)
		{
			return null;
		}
		// A null resource also makes Hashtable.put throw.
		return (Drawable) entries.put(tag, resource);
	}

	/**
	 * Gets the drawable matching the tag or null if not set.
	 *
	 * @param tag tag of the matching entry
	 * @return the matching entry of null if not set
	 */
	public final Drawable get(String tag)
	{
		if (tag == null)
		{
			return null;
		}

		// The exact tag is tried first; only on a miss is the normalised form looked up.
		Drawable resource = (Drawable) entries.get(tag);
		if (resource == null)
		{
			resource = (Drawable) entries.get(StringUtil.normalize(tag));
		}
		return resource;
	}
}
