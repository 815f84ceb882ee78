package app.style;

/**
 * Representation of a two-dimension point.
 *
 * @see Rect
 */
public final class Point
{
	/**
	 * Horizontal coordinate of the point.
	 */
	public int x;

	/**
	 * Vertical coordinate of the point.
	 */
	public int y;

	/**
	 * Creates a new point object at (0, 0).
	 */
	public Point()
	{
		x = y = 0;
	}

	/**
	 * Creates a new point object with the same x and y values
	 * as in the given point object.
	 *
	 * @param other other point
	 */
	public Point(Point other)
	{
		this(other.x, other.y);
	}

	/**
	 * Creates a new point object with the given coordinates.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Adds offsets to the current point.
	 *
	 * @param dx horizontal offset
	 * @param dy vertical offset
	 * @see #add(Point)
	 */
	public final void offset(int dx, int dy)
	{
		x += dx;
		y += dy;
	}

	/**
	 * Adds the given point to this point.
	 *
	 * @param other other point
	 */
	public final void add(Point other)
	{
		// Changes this point in place; the other point is left as it is.
		offset(other.x, other.y);
	}

	/**
	 * Subtracts the given point from this point.
	 *
	 * @param other other point
	 */
	public final void subtract(Point other)
	{
		offset(-other.x, -other.y);
	}

	/**
	 * Copies the given point to this point.
	 *
	 * @param from from point
	 */
	public final void copyFrom(Point from)
	{
		x = from.x;
		y = from.y;
	}

	/**
	 * Sets x and y coordinates of the point to the given values.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public final void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Gets a string containing x and y values in parentheses separated
	 * by a comma.
	 *
	 * @return string representation of the point.
	 */
	public final String toString()
	{
		// For example a point at x 3, y -2 prints as (3,-2).
		return "(" + x + "," + y + ")";
	}
}
