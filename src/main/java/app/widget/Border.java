/*
 * Holder for a border's color, pixel width and style; createDefault gives white (0xffffff) at zero
 * width.
 */
package app.widget;

public final class Border {
    int color;
    int width;
    int style;

    public Border(int color, int width, int style) {
        this.color = color;
        this.width = width;
        this.style = style;
    }

    public static Border createDefault() {
        return new Border(0xffffff, 0, 0);
    }
}
