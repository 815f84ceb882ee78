package app.ui;

import app.style.Size;

/** Interface for a UI element that has a specific size */
public interface Boundable extends Paintable {
	/** Obtains the size of the UI element */
	Size getBounds();
}
