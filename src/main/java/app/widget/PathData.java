/*
 * Growable Path whose X and Y values sit in two parallel lists that addPoint fills together; its
 * type stays 1.
 */
package app.widget;

import app.style.Range;

import tree.IntList;

public final class PathData implements Path {
    private IntList xs;
    private IntList ys;
    private int type = 1;
    private byte align;
    public PathData(int type, byte align) {
        this.align = align;
        xs = new IntList(4);
        ys = new IntList(4);
    }

    public final void addPoint(int x, int y) {
        xs.add(x);
        ys.add(y);
    }
    public final int getX(int index) {
        // Indices that Range.inRange rejects for 0 to size-1 give 0xffffff. getY checks against
        // the X list, which stays the same length as the Y list because addPoint appends to both.
        if (Range.inRange(index, 0, xs.size()-1)) return xs.get(index);
        return 0xffffff;
    }
    public final int getY(int index) {
        if (Range.inRange(index, 0, xs.size()-1)) return ys.get(index);
        return 0xffffff;
    }
    public final int getCount() {
        return xs.size();
    }
    public final byte getAlign() {
        return align;
    }
    public final int getType() {
        return type;
    }
    public final int getFirstX() {
        return getX(0);
    }
    public final int getLastX() {
        return getX(xs.size() - 1);
    }
    public final int getFirstY() {
        return getY(0);
    }
    public final int getLastY() {
        return getY(xs.size() - 1);
    }
}
