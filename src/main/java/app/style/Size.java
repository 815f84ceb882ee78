package app.style;

/**
 * Two-dimension size representation.
 */
public final class Size
{
	/**
	 * Width of a two-dimension space.
	 */
	public int width;

	/**
	 * Height of a two-dimension space.
	 */
	public int height;

	/**
	 * Creates a new zero size.
	 */
	public Size()
	{
		width = height = 0;
	}

	/**
	 * Creates a new size matching the given one.
	 *
	 * @param other other size
	 */
	public Size(Size other)
	{
		this(other.width, other.height);
	}

	/**
	 * Creates a new two-dimension size.
	 *
	 * @param width	new width
	 * @param height new height
	 */
	public Size(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Extend the current size by the given width and height values.
	 *
	 * @param w new width to append
	 * @param h new height to append
	 */
	public final void expand(int w, int h)
	{
		width += w;
		height += h;
	}

	/**
	 * Gets half of the object width, rounded down.
	 *
	 * @param logical unused
	 * @return half width
	 */
	public final int halfWidth(boolean logical)
	{
		return width >> 1;
	}

	/**
	 * Gets half of the object height.
	 * <p/>
	 * When logical is set to true and height is odd, then this method
	 * will get one extra pixel.
	 *
	 * @param logical flag to round up for odd heights
	 * @return half height for odd and even numbers
	 */
	public final int halfHeight(boolean logical)
	{
		// Height 5 gives 3 with logical set and 2 without; even heights always give exactly half.
		return (logical && height % 2 > 0) ? (height >> 1) + 1 : height >> 1;
	}

	/**
	 * Gets the size in parentheses separated by a comma.
	 *
	 * @return string representation of the size.
	 */
	public final String toString()
	{
		return "(" + width + "," + height + ")";
	}

	/**
	 * Scales the size w x h to fit within the wanted size, keeping its
	 * aspect ratio.
	 */
	public static Size fit(int w, int h, int wantedWidth, int wantedHeight)
	{
		// Both inputs w and h must be non-zero. The smaller of the two scale factors wins, so
		// 200x100 fitted into 100x100 gives 100x50.
		int maxW = Math.min((w * wantedWidth) / w, (w * wantedHeight) / h);
		// Integer division truncates, so results can fall a pixel short of the wanted size.
		int maxH = Math.min((h * wantedWidth) / w, (h * wantedHeight) / h);
		return new Size(maxW, maxH);
	}
}
