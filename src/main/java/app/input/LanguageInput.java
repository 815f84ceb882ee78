package app.input;

import app.parser.PropertyStore;

/**
 * A language key map loaded from a resource of `keyCode=characters` lines (UTF-8).
 */
public final class LanguageInput extends KeyMap
{
	/**
	 * Characters of each key, by decimal key code.
	 */
	private PropertyStore keys;

	public LanguageInput(String resourcePath)
	{
		keys = new PropertyStore(resourcePath);
	}

	public final String keyLabel(int keyCode)
	{
		// The key code is looked up as a decimal string; key '2' is "50".
		String label = keys.getProperty(String.valueOf(keyCode));
		return (label != null) ? label : "";
	}
}
