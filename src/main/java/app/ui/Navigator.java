package app.ui;

public interface Navigator {
	/**
	 * Returns whether the selection moved.
	 */
	boolean navigate(boolean forward, boolean visibleOnly);
    // obtains reference to selected item
	Widget getSelected();
	boolean canSelect(Widget focusable);
}
