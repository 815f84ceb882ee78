/*
 * Fixed two-point Path: the X values are the start and end given to the constructor, and the Y
 * values are always 0 and 100. Any index other than 0 reads the end point.
 */
package app.widget;

public final class PathPoints implements Path{
    private int x0, x1, y0, y1;
    private int type;
    private byte align;
    public PathPoints(int type, byte align, int start, int end) {
        this(1, align, start, end, 0, 100);
    }
    private PathPoints(int type, byte align, int x0, int x1, int y0, int y1) {
        this.type = type;
        this.align = align;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = 0;
        this.y1 = 100;
    }
    public final byte getAlign() {
        return align;
    }
    public final int getType() {
        return type;
    }
    public final int getX(int index) {
        if (index == 0) {
            return x0;
        } else {
            return x1;
        }
    }
    public final int getY(int index) {
        if (index == 0) {
            return y0;
        } else {
            return y1;
        }
    }
    /**
     * A count of 2 sends Frame down its two-point branch, which skips the sort.
     */
    public final int getCount() {
        return 2;
    }
    public final int getFirstX() {
        return x0;
    }
    public final int getLastX() {
        return x1;
    }
    public final int getFirstY() {
        return y0;
    }
    public final int getLastY() {
        return y1;
    }
}
