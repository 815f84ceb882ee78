package app.ui;

/** Generic interface for objects that have a scrollable viewport */
public interface Scrollable {
	/** Obtains the first item index that is being displayed on the viewport */
	int getPosition();
	// Gets the scrollable size
	int getSize();
	// Sets the first item index to be displayed on the viewport
	void setPosition(int offset);
	/** Sets the range; the position goes back to 0 if atStart, else stays within the range */ 
	void setRange(int range, boolean atStart);
}
