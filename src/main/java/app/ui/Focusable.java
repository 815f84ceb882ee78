package app.ui;

/**
 * Interface for objects which can take the focus.
 */
public interface Focusable {
	/** "Active" state of the Focusable object */
	boolean isActive(); 
	/** Asks for the focus; returns whether it was given */
	boolean takeFocus();
}
