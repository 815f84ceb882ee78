package app.ui;

/** Generic interface for objects that have a scrollable viewport */
public interface Scrollable {
	/** Obtains the first item index that is being displayed on the viewport */
	int getPosition();
	// Gets the scrollable size
	int getSize();
	// Sets the first item index to be displayed on the viewport
	void setPosition(int offset);
	/** Scrolls to the given position */ 
	void scrollTo(int offset, boolean up);
}
