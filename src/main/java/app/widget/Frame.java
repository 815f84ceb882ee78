/*
 * Draws a gradient inside a rectangle and then a border around it, clipped to that rectangle, and
 * restores the caller's clip at the end. The gradient comes from a Path. With more than two
 * points, the points are ordered by Y and drawn as consecutive linear segments. With two points,
 * type 1 draws one linear gradient and type 2 draws concentric rectangle rings. The border is made
 * of one-pixel outlines growing outward from the inner area.
 */
package app.widget;

import app.style.Colors;
import app.style.Rect;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import app.util.BitFlags;

public final class Frame extends BorderedWidget {
    private Border border;
    private Path path;

    /**
     * Both create overloads build a type 1 two-point gradient from fromColor to toColor over
     * positions 0 to 100. This one uses align 10 and a zero-width white border; the other uses
     * align 8 and a one-pixel border.
     */
    public static Drawable create(byte align, int fromColor, int toColor) {
        return createWith((byte) 10, fromColor, toColor, 0xffffff, 0, 0);
    }
    public static Drawable create(byte align, int fromColor, int toColor, int borderColor) {
        return createWith((byte) 8, fromColor, toColor, borderColor, 1, 0);
    }
    private static Drawable createWith(byte align, int fromColor, int toColor, int borderColor, int borderWidth, int borderRadius) {
        return new Frame(new PathPoints(1, align, fromColor, toColor), new Border(borderColor, borderWidth, 0));
    }
    public Frame(Path path) {
        this(path, null);
    }
    public Frame(Path path, Border border) {
        this.path = path;
        this.border = border == null ? Border.createDefault() : border;
    }

    public final int getBorderWidth() {
        return border.width;
    }
    public final void draw(Graphics g, Rect rect) {
        // The clip is saved before narrowing so it can be put back after the border is drawn.
        Rect clip = GraphicsUtil.getClipRect(g);
        GraphicsUtil.clipToRect(g, rect);
        Rect borderRect = new Rect(rect);
        borderRect.deflate(border.width);
        if (path != null) {
            if (path.getCount() > 2) {
                // sort first!
                int[] index = new int[path.getCount()];
                int i, j;
                // takes max 4+3+2+1= c*n^2/2 actions for n elements
                for (i = 0; i < index.length; i++) {
                    int lowest = i;
                    for (j = 0; j < i; j++) {
                        if (path.getY(lowest) < path.getY(index[j])) {
                            int temp = index[j];
                            index[j] = lowest; // swap
                            lowest = temp;
                        }
                    }
                    index[i] = lowest;
                }
                switch (path.getType()) {
                case 1:
                    if (BitFlags.hasAnyBits(path.getAlign() , (byte) 10)) {
                        int n = path.getCount() - 1;
                        for (i = 0; i < n; i++) GraphicsUtil.drawGradientBorder(g, borderRect, path.getX(index[i]), path.getX(index[i + 1]), path.getY(index[i]), path.getY(index[i + 1]), path.getAlign(), (i == 0 || i == n));
                        break;
                    }
                    if (BitFlags.hasAnyBits(path.getAlign() , (byte) 5)) {
                        int n = path.getCount() - 1;
                        for (i = 0; i < n; i++) GraphicsUtil.drawGradientBorder(g, borderRect, path.getX(index[i]), path.getX(index[i+1]), path.getY(index[i]), path.getY(index[i+1]), path.getAlign(), (i == 0 || i == n));
                        break;
                    }
                }
            } else switch (path.getType()) {
            case 1:
                GraphicsUtil.drawGradientBorder(g, borderRect, path.getFirstX(), path.getLastX(), path.getFirstY(), path.getLastY(), path.getAlign(), true);
                break;
            case 2:
                // radial gradient, drawn as shrinking rectangle rings
                int firstColor = path.getFirstX();
                int lastColor = path.getLastX();
                int leftPos = path.getFirstY();
                int rightPos = path.getLastY();
                path.getAlign();
                Rect ring = new Rect(borderRect);
                final int rings = Math.max(borderRect.width, borderRect.height) / 2 + 1;
                int fromPos = 0, toPos = rings;
                // With equal positions, the blend spans every ring.
                if(leftPos != rightPos) {
                    // Positions are percents of the ring count. With 21 rings, positions 0 and 100 give 0 and 21.
                    fromPos = leftPos * rings / 100;
                    toPos = rightPos * rings / 100;
                }
                int range = toPos - fromPos;
                // Rings run from the outer edge inward, one pixel each. Rings before fromPos take
                // the first color and rings from toPos on take the last. In between, the weight
                // passed to Colors.blend steps from range down to 0. With positions 20 and 80 over
                // 21 rings, fromPos is 4 and toPos is 16, so range is 12, and the weight is 12 at
                // ring 4 and 0 at ring 15.
                for (int k = 0; k < rings; k++) {
                    if (k < fromPos) {
                        GraphicsUtil.drawRectBorder(g, ring, firstColor, 0);
                    } else if (k >= toPos) {
                        GraphicsUtil.drawRectBorder(g, ring, lastColor, 0);
                    } else {
                        // Blend weight falls as k moves across the range; a range of one ring is
                        // drawn in the last color.
                        GraphicsUtil.drawRectBorder(g, ring, Colors.blend(firstColor, lastColor, range * (range - 1 - (k - fromPos)) / Math.max(range - 1, 1), range), 0);
                    }
                    ring.deflate(1);
                }
                break;
            }
        }
        for (int i = border.width; i > 0; i--) {
            borderRect.inflateByOne(1);
            GraphicsUtil.drawRectBorder(g, borderRect, border.color, border.style);
        }
        GraphicsUtil.setClipToRect(g, clip);
    }
}
