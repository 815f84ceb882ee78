package app.ui;

import javax.microedition.lcdui.Graphics;

import app.style.Point;

/** Interface of all paintable objects */
public interface Paintable {
	/** Paints the object on the graphics surface at given origin */
	void paintAt(Graphics g, Point origin);
}
