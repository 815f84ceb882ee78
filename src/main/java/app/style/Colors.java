package app.style;

/**
 * Pre-defined color constants and helper methods.
 */
public abstract class Colors
{
	/**
	 * Red color constant.
	 */
	public static final int RED = rgb(0xff, 0x0, 0x0);

	/**
	 * Green color constant.
	 */
	public static final int GREEN = rgb(0x0, 0x80, 0x0);

	/**
	 * Light cyan color constant.
	 */
	public static final int LIGHT_CYAN = rgb(0xe0, 0xff, 0xff);

	/**
	 * Light blue color constant.
	 */
	public static final int LIGHT_BLUE = rgb(0xad, 0xd8, 0xe6);

	/**
	 * Blue color constant.
	 */
	public static final int BLUE = rgb(0x0, 0x0, 0xff);

	/**
	 * White color constant.
	 */
	public static final int WHITE = rgb(0xff, 0xff, 0xff);

	/**
	 * Gray color constant.
	 */
	public static final int GRAY = rgb(0x80, 0x80, 0x80);

	/**
	 * Black color constant.
	 */
	public static final int BLACK = rgb(0, 0, 0);

	/**
	 * Color of the ayah text style.
	 */
	public static final int AYAH_TEXT = GREEN;

	/**
	 * Returns the integer representation of the given RGB values where
	 * each component is in the range 0 to 255. Alpha component will be 255.
	 *
	 * @param r red component
	 * @param g green component
	 * @param b blue component
	 * @return integer representation of the color
	 */
	public static int rgb(int r, int g, int b)
	{
		return argb(255, r, g, b);
	}

	/**
	 * Joins the given ARGB components into a single integer color value.
	 *
	 * @param a alpha component
	 * @param r red component
	 * @param g green component
	 * @param b blue component
	 * @return integer representation of the color
	 */
	private static int argb(int a, int r, int g, int b)
	{
		// Each component is masked to 8 bits, so out-of-range inputs wrap instead of spilling into
		// neighbours; rgb(0xff,0,0) gives 0xffff0000.
		return ((a << 24) & 0xff000000) | ((r << 16) & 0xff0000) | ((g << 8) & 0xff00) | (b & 0xff);
	}

	/**
	 * Gets the alpha component of an ARGB color.
	 *
	 * @param argb ARGB color
	 * @return alpha component
	 */
	private static int alpha(int argb)
	{
		return ((argb >> 24) & 0xff);
	}

	/**
	 * Gets the red component of an ARGB color.
	 *
	 * @param argb ARGB color
	 * @return red component
	 */
	private static int red(int argb)
	{
		return ((argb >> 16) & 0xff);
	}

	/**
	 * Gets the green component of an ARGB color.
	 *
	 * @param argb ARGB color
	 * @return green component
	 */
	private static int green(int argb)
	{
		return ((argb >> 8) & 0xff);
	}

	/**
	 * Ignores the alpha component in the given ARGB color.
	 *
	 * @param argb ARGB color
	 * @return RGB color
	 */
	public static int stripAlpha(int argb)
	{
		// RED (0xffff0000) becomes 0x00ff0000.
		return argb & 0xffffff;
	}

	/**
	 * Blends the given colors based on the weights provided
	 *
	 * @param c1 first color
	 * @param c2 second color
	 * @param w1 weight of the first color
	 * @param totalWeight total weight
	 * @return blended color
	 */
	public static int blend(int c1, int c2, int w1, int totalWeight)
	{
		// totalWeight must be non-zero. With w1 = totalWeight the result is c1, with w1 = 0 it is c2; for example
		// blending red 255 and 0 with w1 1 of totalWeight 2 gives 127.
		int r = (red(c1) * w1 + red(c2) * (totalWeight - w1)) / totalWeight;
		int g = (green(c1) * w1 + green(c2) * (totalWeight - w1)) / totalWeight;
		// Blue is read inline as the low byte.
		int b = (((c1) & 0xff) * w1 + ((c2) & 0xff) * (totalWeight - w1)) / totalWeight;
		int a = (alpha(c1) * w1 + alpha(c2) * (totalWeight - w1)) / totalWeight;
		return argb(a, r, g, b);
	}
}
