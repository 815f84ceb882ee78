/*
 * Anything that reports a size and insets and can draw itself into a given rectangle.
 */
package app.widget;

import javax.microedition.lcdui.Graphics;

import app.style.Insets;
import app.style.Rect;

public interface Drawable {
    int getWidth();
    int getHeight();
    Insets getInsets();
    void draw(Graphics g, Rect r);
}
