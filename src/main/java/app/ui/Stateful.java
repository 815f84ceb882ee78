package app.ui;

/**
 * Interface for objects which can be in a certain state.
 */
public interface Stateful {
	/** "Active" state of the Stateful object */
	boolean isActive(); 
	/** "Ready" state of the Stateful object */
	boolean isReady();
}
