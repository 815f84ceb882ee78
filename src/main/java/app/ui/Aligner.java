package app.ui;

import javax.microedition.lcdui.Graphics;

import app.style.Rect;
import app.style.Size;

/**
 * Places an area by its four edges, each given as a Graphics anchor flag and a pixel offset.
 */
public class Aligner {

    Rect area = new Rect(0,0,0,0);
    int[] offsets = {0, 0, 0, 0}; //left,top,right,bottom
    int[] alignFlags = {Graphics.LEFT, Graphics.TOP, Graphics.RIGHT, Graphics.BOTTOM};


    /**
     * Each edge resolves to a point on the given size (0, centre or last pixel) plus its offset;
     * edges 0 and 2 are x values, 1 and 3 are y values, so horizontal flags belong on them and
     * vertical flags on the others.
     */
    public final void arrange(Size size) {
        int[] values = new int[4];
        for (byte value = 0; value <= 3; ++value) {
            int v = 0;
            int flag = getFlag(value);
            // An unrecognised flag, or a combined one, falls through with v left at 0, so only its
            // offset applies.
            switch (flag) {
                case Graphics.LEFT:
                    v = 0;
                    break;
                case Graphics.RIGHT:
                    v = size.width - 1;
                    break;
                case Graphics.HCENTER:
                    // With width 240, HCENTER gives 120, and an offset of -50 then places the edge
                    // at 70.
                    v = size.width >> 1;
                    break;
                case Graphics.TOP:
                    v = 0;
                    break;
                case Graphics.BOTTOM:
                    v = size.height - 1;
                    break;
                case Graphics.VCENTER:
                    v = size.height >> 1;
                    break;
            }
            values[value] = getOffset(value) + v;
        }
        int x1 = values[0];
        int y1 = values[1];
        int x2 = values[2];
        int y2 = values[3];

        // Right and bottom are inclusive pixel positions, hence the +1: edges 10 and 19 give a
        // width of 10.
        final int w = x2 - x1 + 1;
        final int h = y2 - y1 + 1;
        area.setBounds(x1, y1, w, h);
    }

    protected final void setArea(Rect newArea) {
        this.area.set(newArea);
    }

    /**
     * @return the anchor flag of the given edge
     */
    public int getFlag(byte index) {
        // The index must be 0 to 3 (left, top, right, bottom); anything else throws
        // ArrayIndexOutOfBoundsException.
        return alignFlags[index];
    }

    public int getOffset(byte index) {
        return offsets[index];
    }

    /**
     * Equivalent to calling setFlag(i,flag) for i from 0 to 3, inclusive.
     */
    public void setFlags(int l, int t, int r, int b) {
        alignFlags[0] = l;
        alignFlags[1] = t;
        alignFlags[2] = r;
        alignFlags[3] = b;
    }

    /**
     * Equivalent to calling setOffset(i,offset) for i from 0 to 3, inclusive.
     */
    public void setOffsets(int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        offsets[0] = leftOffset;
        offsets[1] = topOffset;
        offsets[2] = rightOffset;
        offsets[3] = bottomOffset;
    }

    /**
     * Sets the Graphics anchor flag of one edge.
     */
    public void setFlag(byte index, int direction) {
        alignFlags[index] = direction;
    }

    public void setOffset(byte index, int offset) {
        offsets[index] = offset;
    }
}
