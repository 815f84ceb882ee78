/*
 * Widget whose insets make room for its border: while no explicit insets were set, getInsets
 * passes the border width for all four sides to Insets.max.
 */
package app.widget;

import app.style.Insets;

public abstract class BorderedWidget extends Widget {
    public abstract int getBorderWidth();
    public final Insets getInsets() {
        Insets insets = super.getInsets();
        if (defaultInsets) {
            int border = getBorderWidth();
            insets.max(border, border, border, border);
        }
        return insets;
    }
}
