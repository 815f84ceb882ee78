package app.input;

/**
 * The numeric key map: each digit key gives its digit.
 */
public final class NumericInput extends KeyMap
{
	public final String keyLabel(int keyCode)
	{
		// The key code is the digit's character code; every other key is empty.
		return (keyCode >= '0' && keyCode <= '9') ? String.valueOf((char) keyCode) : "";
	}
}
