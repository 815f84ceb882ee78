package app.style;

/**
 * Marginal space around a rectangle or box.
 */
public final class Insets
{
	/**
	 * Marginal space on the left of a box.
	 */
	public int left;

	/**
	 * Marginal space on the top of a box.
	 */
	public int top;

	/**
	 * Marginal space on the right of a box.
	 */
	public int right;

	/**
	 * Marginal space on the bottom of a box.
	 */
	public int bottom;

	/**
	 * Creates insets with all values set to zero; the arguments are ignored.
	 */
	private Insets(int left, int top, int right, int bottom)
	{
	}

	/**
	 * Creates a new instance of insets with all values set to zero.
	 *
	 * @return initialized insets
	 */
	public static Insets zero()
	{
		// The constructor ignores its arguments; all fields keep Java's default of zero.
		return new Insets(0, 0, 0, 0);
	}

	/**
	 * Creates a new one-to-one copy of the given insets object.
	 *
	 * @param insets source object
	 */
	public Insets(Insets insets)
	{
		// Copies the four values, so later changes to either object do not affect the other.
		this.left = insets.left;
		this.top = insets.top;
		this.right = insets.right;
		this.bottom = insets.bottom;
	}

	/**
	 * Gets the sum of left and right margins.
	 *
	 * @return horizontal margins.
	 */
	public final int horizontal()
	{
		return left + right;
	}

	/**
	 * Gets the sum of top and bottom margins.
	 *
	 * @return vertical margins.
	 */
	public final int vertical()
	{
		return top + bottom;
	}

	/**
	 * Adds the given insets to these insets.
	 *
	 * @param other other insets
	 */
	public final void add(Insets other)
	{
		// Adds each side separately; for example (1,2,3,4) plus (1,1,1,1) gives (2,3,4,5).
		addValues(other.left, other.top, other.right, other.bottom);
	}

	/**
	 * Adds specific values to the margins.
	 *
	 * @param left   left offset to add
	 * @param top    top offset to add
	 * @param right  right offset to add
	 * @param bottom bottom offset to add
	 */
	public final void addValues(int left, int top, int right, int bottom)
	{
		this.left += left;
		this.top += top;
		this.right += right;
		this.bottom += bottom;
	}

	/**
	 * Computes the maximum of this insets and the given insets and sets this
	 * insets to its maximum.
	 *
	 * @param other other insets
	 */
	public final void maxWith(Insets other)
	{
		max(other.left, other.top, other.right, other.bottom);
	}

	/**
	 * Computes the maximum margin values.
	 *
	 * @param left   left offset to test
	 * @param top    top offset to test
	 * @param right  right offset to test
	 * @param bottom bottom offset to test
	 */
	public final void max(int left, int top, int right, int bottom)
	{
		// Each side takes the larger value on its own; for example (1,5,0,0) with (3,2,0,0) gives
		// (3,5,0,0).
		this.left = Math.max(this.left, left);
		this.top = Math.max(this.top, top);
		this.right = Math.max(this.right, right);
		this.bottom = Math.max(this.bottom, bottom);
	}
}
