package app.ui;

/**
 * Maps graphics co-ordinates to a rectangle.
 */
public interface IndexMapper {
	/** Move the mapped rectangle to the point of (x, y). */
    IndexMapper offset(int x, int y);
    /** Indicates whether the rectangle is entirely inside a region. */
     boolean isInside(int x0, int y0);
    /** Indicates whether the rectangle intersects a region. */
    boolean isOverlapping(int x0, int y0);
}
