package app.widget;

import app.style.Rect;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;

/**
 * <p>
 * Draws a rectangular area in a specified color with an optional border.
 * </p>
 */
public final class Box extends BorderedWidget {
    private Border border;
    private int color;
    private int offsetX;
    private int offsetY;

    private Box(int color, Border border) {
        this.color = color;
        this.border = border == null ? Border.createDefault() : border;
        offsetX = 0;
        offsetY = 0;
    }
    public static Box createSolid(int color) {
        return create(color, 0xffffff, 0, 0);
    }
    /**
     * One pixel border in style 0.
     */
    public static Box createBordered(int fillColor, int borderColor) {
        return create(fillColor, borderColor, 1, 0);
    }
    public static Box create(int fillColor, int borderColor, int borderWidth, int borderStyle) {
        return new Box(fillColor, new Border(borderColor, borderWidth, borderStyle));
    }
    public final int getBorderWidth() {
        return border.width;
    }
    /**
     * Fills the rect shrunk by the border width, then draws one outline per border pixel, each
     * one step larger. Width 2 draws two rings.
     */
    public final void draw(Graphics g, Rect rect) {
        Rect r = new Rect(rect);
        r.deflate(border.width);
        GraphicsUtil.fillRectOf(g, r, color);
        for (int i = border.width; i > 0; i--) {
            r.inflateByOne(1);
            GraphicsUtil.drawRectBorder(g, r, border.color, border.style);
        }
    }
}
