package app.style;

import app.util.BitFlags;

import javax.microedition.lcdui.Graphics;

/**
 * Representation of a two-dimension rectangle.
 *
 * @see Point
 * @see Size
 */
public final class Rect
{
	/**
	 * Horizontal position of the rectangle.
	 */
	public int x;

	/**
	 * Vertical position of the rectangle.
	 */
	public int y;

	/**
	 * Width of the rectangle.
	 */
	public int width;

	/**
	 * Height of the rectangle.
	 */
	public int height;

	/**
	 * Creates an new rectangle with zero horizontal and vertical positions,
	 * and zero horizontal and vertical sizes.
	 */
	public Rect()
	{
		x = y = width = height = 0;
	}

	/**
	 * Creates an new rectangle with the given horizontal and vertical
	 * positions, and horizontal and vertical sizes.
	 *
	 * @param x      horizontal position
	 * @param y      vertical position
	 * @param width  horizontal size
	 * @param height vertical size
	 */
	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Creates an new rectangle with the given location and size.
	 *
	 * @param location location (point) of the rectangle
	 * @param size     size of the rectangle
	 */
	public Rect(Point location, Size size)
	{
		this(location.x, location.y, size.width, size.height);
	}

	/**
	 * Creates an new rectangle with the location and size from the
	 * given rectangle.
	 *
	 * @param other existing rectangle
	 */
	public Rect(Rect other)
	{
		this(other.x, other.y, other.width, other.height);
	}

	/**
	 * Gets the computed right coordinate for the rectangle.
	 *
	 * @return right coordinate after x
	 */
	public final int right()
	{
		// Inclusive last pixel column; for example x 10 and width 5 give 14.
		return x + width - 1;
	}

	/**
	 * Gets the computed bottom coordinate for the rectangle.
	 *
	 * @return bottom coordinate after y
	 */
	public final int bottom()
	{
		// Inclusive last pixel row; for example y 10 and height 4 give 13.
		return y + height - 1;
	}

	/**
	 * Gets the location of the rectangle.
	 *
	 * @return location (point)
	 */
	public final Point getLocation()
	{
		return new Point(x, y);
	}

	/**
	 * Gets the top right corner of the rectangle.
	 *
	 * @return top right corner
	 */
	public final Point getTopRight()
	{
		return new Point(right(), y);
	}

	/**
	 * Gets the center pixel in the rectangle.
	 * <p/>
	 * A logical center means the border pixel to the right
	 * of the left pixel in even-sized rectangles.
	 *
	 * @param logical flag to get a logical center pixel
	 * @return point in the center of the rectangle
	 * @see #centerX(boolean)
	 * @see #centerY(boolean)
	 */
	public final Point getCenter(boolean logical)
	{
		return new Point(centerX(logical), centerY(logical));
	}

	/**
	 * Computes the center horizontal position of the rectangle based on
	 * the criteria provided.
	 * <p/>
	 * A logical center means the border pixel to the right of
	 * the left pixel in even-sized rectangles.
	 *
	 * @param logical flag to get a logical center pixel
	 * @return x-coordinate of the center
	 * @see #centerY(boolean)
	 */
	public final int centerX(boolean logical)
	{
		// Odd widths with logical set take the middle pixel: x 0, width 5 gives 2. Otherwise the
		// left of the two middle pixels: width 4 gives 1, and width 5 without logical gives 1.
		return (logical && width % 2 > 0) ? x + (width >> 1) : x + (width >> 1) - 1;
	}

	/**
	 * Computes the vertial position of the center of a rectangle.
	 * <p/>
	 * A logical center means the border pixel at the top of the
	 * bottom pixel in even-sized rectangles.
	 *
	 * @param logical flag to get a logical center pixel
	 * @return y-coordinate of the center
	 * @see #centerX(boolean)
	 */
	public final int centerY(boolean logical)
	{
		// Same rule as centerX; y 0 and height 4 give 1.
		return (logical && height % 2 > 0) ? y + (height >> 1) : y + (height >> 1) - 1;
	}

	/**
	 * Sets this rectangle using the given rectangle as source.
	 *
	 * @param source source rectangle
	 */
	public final void set(Rect source)
	{
		setBounds(source.x, source.y, source.width, source.height);
	}

	/**
	 * Sets the current rectangle to match the bounds specified.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @param w new width
	 * @param h new height
	 */
	public final void setBounds(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * Gets the size of the rectangle.
	 *
	 * @return size of the rectangle
	 */
	public final Size getSize()
	{
		return new Size(width, height);
	}

	/**
	 * Shrinks the rectangle from all sides by the given amount.
	 *
	 * @param distance number of pixels to remove on all sides of the
	 *                 rectangle
	 */
	public final void deflate(int distance)
	{
		// Negative arguments to grow, so this shrinks: distance 2 turns (0,0,10,10) into
		// (2,2,6,6).
		grow(-distance, -distance, -distance, -distance);
	}

	/**
	 * Shrinks the current rectangle by the given margins.
	 *
	 * @param insets margins to apply to the rectangle
	 */
	public final void deflateBy(Insets insets)
	{
		// Insets are subtracted, so positive margins shrink the rectangle.
		grow(-insets.left, -insets.top, -insets.right, -insets.bottom);
	}

	/**
	 * Grows the rectangle for (-left, -top, -right, -bottom).
	 *
	 * @param left   left margin
	 * @param top    top margin
	 * @param right  right margin
	 * @param bottom bottom margin
	 */
	public final void deflateSides(int left, int top, int right, int bottom)
	{
		grow(-left, -top, -right, -bottom);
	}

	/**
	 * Checks if the rectangle intersects the given one.
	 *
	 * @param other other rectangle
	 * @return true if the rectangle intersects the given one
	 */
	public final boolean intersects(Rect other)
	{
		// right() and bottom() are inclusive, so rectangles that share a border pixel intersect.
		return (other.right() >= x && other.bottom() >= y
				&& other.x <= right() && other.y <= bottom());
	}

	/**
	 * Inflates the current rectangle by a single pixel.
	 *
	 * @param ignored unused
	 */
	public final void inflateByOne(int ignored)
	{
		// Each side moves out by one; width and height each grow by 2.
		grow(1, 1, 1, 1);
	}

	/**
	 * Grows the current rectangle horizontally on both sides and
	 * vertically on both sides.
	 *
	 * @param horizontal horizontal growth value
	 * @param vertical   vertical growth value
	 */
	public final void inflateXY(int horizontal, int vertical)
	{
		grow(horizontal, vertical, horizontal, vertical);
	}

	/**
	 * Grows the current rectangle on all sides.
	 *
	 * @param left   left growth value
	 * @param top    top growth value
	 * @param right  right growth value
	 * @param bottom bottom growth value
	 */
	public final void grow(int left, int top, int right, int bottom)
	{
		// Moving the origin by left and top and adding both margins keeps the opposite edges fixed
		// unless right and bottom are non-zero.
		x -= left;
		y -= top;
		width += (left + right);
		height += (top + bottom);
	}

	/**
	 * Restricts the current rectangle to its intersection with the given one.
	 *
	 * @param other other rectangle to intersect with.
	 */
	public final void intersect(Rect other)
	{
		// Widths are taken from the inclusive edges; disjoint rectangles give zero or negative
		// width and height.
		int w1 = Math.min(right(), other.right()) - Math.max(x, other.x) + 1;
		int h1 = Math.min(bottom(), other.bottom()) - Math.max(y, other.y) + 1;
		// Computed before the fields change, because right() and bottom() read x and y.
		x = Math.max(x, other.x);
		y = Math.max(y, other.y);
		width = w1;
		height = h1;
	}

	/**
	 * Moves the top-left corner of the rectangle by -x, -y.
	 *
	 * @param xOffset horizontal offset
	 * @param yOffset vertical offset
	 */
	public final void offsetNegative(int xOffset, int yOffset)
	{
		offset(-xOffset, -yOffset);
	}

	/**
	 * Moves the top-left corner of the rectangle by x, y.
	 *
	 * @param dx horizontal offset
	 * @param dy vertical offset
	 */
	public final void offset(int dx, int dy)
	{
		x += dx;
		y += dy;
	}

	/**
	 * Moves the top-left corner of the rectangle by the given point.
	 *
	 * @param point point to move the top left corner by
	 */
	public final void offsetBy(Point point)
	{
		offset(point.x, point.y);
	}

	/**
	 * Tells if the given point is inside the rectangle.
	 *
	 * @param point point to test
	 * @return true if the point is inside the rectangle
	 * @see #contains(int,int)
	 */
	public final boolean containsPoint(Point point)
	{
		return Range.inRange(point.x, x, right()) && Range.inRange(point.y, y, bottom());
	}

	/**
	 * Tells if an x-y point is inside the rectangle.
	 *
	 * @param px x-coordinate to test
	 * @param py y-coordinate to test
	 * @return true if the point is inside the rectangle
	 * @see #containsPoint(Point)
	 */
	public final boolean contains(int px, int py)
	{
		return Range.inRange(px, x, right()) && Range.inRange(py, y, bottom());
	}

	/**
	 * Gets a string containing x, y, width and height values in
	 * parentheses separated by commas.
	 *
	 * @return string representation of the rectangle.
	 */
	public final String toString()
	{
		return "(" + x + "," + y + "," + width + "," + height + ")";
	}

	/**
	 * Enlarges this rectangle to also cover the given rectangle.
	 *
	 * @param other other rectangle to include in this one
	 */
	public final void union(Rect other)
	{
		// Always includes this rectangle, even a zero-size one, so an empty start at the origin
		// widens the union to (0,0).
		int x1 = Math.min(x, other.x);
		int y1 = Math.min(y, other.y);
		// The new width is computed before x is overwritten, since right() depends on x.
		int w1 = Math.max(right(), other.right()) - x1 + 1;
		int h1 = Math.max(bottom(), other.bottom()) - y1 + 1;
		x = x1;
		y = y1;
		width = w1;
		height = h1;
	}

	/**
	 * Computes the position of a box to achieve a given
	 * alignment inside a rectangular area.
	 * <p/>
	 * The alignment is a combination of the horizontal and vertical
	 * anchor flags of {@link Graphics}.
	 *
	 * @param source	source rectangle to align inside
	 * @param size	size of the target rectangle
	 * @param alignment alignment value to obtain
	 * @return alignment target rectangle
	 */
	public static Rect align(Rect source, Size size, int alignment)
	{
		int width = size.width;
		int height = size.height;
		int comX = source.x;
		int comY = source.y;
		// Only one horizontal flag applies, tested in the order LEFT, RIGHT, HCENTER; with none
		// set the box stays at the source x.
		if (BitFlags.hasAllFlags(alignment, Graphics.LEFT))
		{
			comX = source.x;
		}
		else if (BitFlags.hasAllFlags(alignment, Graphics.RIGHT))
		{
			comX = source.x + source.width - width;
		}
		else if (BitFlags.hasAllFlags(alignment, Graphics.HCENTER))
		{
			// Centering rounds the offset down; an odd leftover pixel goes to the right side.
			comX = source.x + ((source.width - width) >> 1);
		}
		if (BitFlags.hasAllFlags(alignment, Graphics.TOP))
		{
			comY = source.y;
		}
		else if (BitFlags.hasAllFlags(alignment, Graphics.BOTTOM))
		{
			comY = source.y + source.height - height;
		}
		else if (BitFlags.hasAllFlags(alignment, Graphics.VCENTER))
		{
			comY = source.y + ((source.height - height) >> 1);
		}
		// The result keeps the requested size and may extend outside the source.
		return new Rect(comX, comY, width, height);
	}
}
