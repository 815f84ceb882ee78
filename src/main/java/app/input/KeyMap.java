package app.input;

import java.util.Hashtable;

/**
 * A multi-tap key map: the characters on each key, registered under a name.
 */
public abstract class KeyMap
{
	/**
	 * Registered key maps by name.
	 */
	private static Hashtable maps = new Hashtable();

	public static void put(String name, KeyMap map)
	{
		// A later put under the same name replaces the earlier map.
		maps.put(name, map);
	}

	/**
	 * Gets the key map registered under the name, or null.
	 */
	public static KeyMap load(String name)
	{
		return (KeyMap) maps.get(name);
	}

	/**
	 * Gets the number of characters on the key; 0 for an unmapped key.
	 */
	public int repeatCount(int keyCode)
	{
		// This relies on keyLabel returning "" rather than null for an unmapped key.
		return keyLabel(keyCode).length();
	}

	/**
	 * Gets all characters of the key in cycle order; empty for an unmapped key.
	 */
	public abstract String keyLabel(int keyCode);
}
