package app.ui;

/**
 * Takes the pointer events that a Screen passes on, at screen co-ordinates.
 */
public interface PointerTarget {
	/** A press at (x, y): returns the target that takes it, or null. */
    PointerTarget onPointerPressed(int x, int y);
    /** A release at (x0, y0): returns whether it was taken. */
     boolean onPointerReleased(int x0, int y0);
    /** A drag to (x0, y0): returns whether it was taken. */
    boolean onPointerDragged(int x0, int y0);
}
