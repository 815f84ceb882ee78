/*
 * Base for drawables that report zero size and may hold explicit insets.
 */
package app.widget;

import app.style.Insets;

public abstract class Widget implements Drawable {
    protected boolean defaultInsets;
    private int width;
    private int height = 0;
    private Insets insets;

    public Widget() {
        width = 0;
        defaultInsets = true;
    }
    public int getWidth() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }

    /**
     * Without explicit insets this returns Insets.zero(); otherwise it returns a new object built
     * from the stored insets, so callers can change the result without touching the field.
     */
    public Insets getInsets() {
        if (insets == null) {
            return Insets.zero();
        } else {
            return new Insets(insets);
        }
    }
    public final void setInsets(int l, int t, int r, int b) {
        // Clearing defaultInsets makes BorderedWidget and Group stop deriving insets from their
        // border or their children.
        defaultInsets = false;
        if (insets == null) insets = Insets.zero();
        insets.left = l;
        insets.top = t;
        insets.right = r;
        insets.bottom = b;
    }
}
