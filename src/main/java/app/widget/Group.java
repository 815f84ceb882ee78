/*
 * Draws a list of drawables into one rectangle, either stacked or overlaid. A stacked group
 * shrinks the rectangle by each child's insets before drawing the next child, and it reports the
 * sum of all child insets. An overlay group draws every child into the same rectangle and combines
 * child insets with maxWith. Both add the group's own insets on top, and once setInsets was
 * called, child insets are left out.
 */
package app.widget;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.style.Insets;
import app.style.Rect;
import app.ui.ContentHolder;

public final class Group extends Widget {
    private Vector children;
    private boolean accumulate;

    public static Group createStacked(int align) {
        return new Group(2, true);
    }
    public static Group createOverlay(int align) {
        return new Group(2, false);
    }
    private Group(int capacity, boolean accumulate) {
        children = new Vector(capacity);
        this.accumulate = accumulate;
    }
    /**
     * Children are stored wrapped in a ContentHolder and unwrapped with getDrawable when read.
     */
    public final void add(Drawable drawable) {
        children.addElement(new ContentHolder(drawable));
    }

    public final Insets getInsets() {
        Insets insets = Insets.zero();
        if (defaultInsets) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                if (accumulate) {
                    insets.add(((ContentHolder) enumeration.nextElement()).getDrawable().getInsets());
                } else {
                    insets.maxWith(((ContentHolder) enumeration.nextElement()).getDrawable().getInsets());
                }
            }
        }
        insets.add(super.getInsets());
        return insets;
    }

    public final void draw(Graphics g, Rect rect) {
        Rect r = new Rect(rect);
        ContentHolder wrapper;
        Drawable child;
        Enumeration enumeration = children.elements();
        while (enumeration.hasMoreElements()) {
            wrapper = (ContentHolder)enumeration.nextElement();
            child = wrapper.getDrawable();
            child.draw(g, r);
            if (accumulate) {
                r.deflateBy(child.getInsets());
            }
        }
    }
}
