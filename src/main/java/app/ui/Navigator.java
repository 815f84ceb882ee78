package app.ui;

public interface Navigator {
	/**
	 * Returns whether the selection moved.
	 */
	boolean onNavigate(boolean forward, boolean wrapAround);
    // obtains reference to selected item
	Widget getSelected();
	boolean canSelect(Widget focusable);
}
