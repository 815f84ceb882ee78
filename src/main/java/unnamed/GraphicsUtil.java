/*
 * Provides static helpers for widget layout and drawing on a MIDP Graphics. The setOffset methods
 * share one align code: 1 leaves a rect alone, 2 shifts it by the whole free space, 4 shifts by
 * half, 8 spreads a row's rects apart, and 16 stretches rects to fill the space. The row and
 * column versions split the space as evenly as integers allow and give the remainder to the first
 * rects. The fill, line and border helpers draw nothing for color 0xFFFFFF and restore the
 * Graphics color, stroke or clip they change. Instances only hold a start, count, step and wrap
 * flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.style.Colors;
import app.style.Rect;
import app.style.Size;

public class GraphicsUtil {
    int start;
    int count;
    int step;
    boolean wrap;

    public GraphicsUtil(QuranPages pages, int start, int count, int step, boolean wrap) {
        this.start = start;
        this.count = count;
        this.step = step;
        this.wrap = wrap;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public GraphicsUtil() {
    }

    // Moves or stretches the rect horizontally by the free space, depending on the layout mode
    public static void setOffsetX(Rect rect, int offset, byte align) {
        // A null rect or negative free space leaves the rect unchanged. Codes 2 and 8 both shift
        // by the full space, and 16 widens the rect instead of moving it.
        if (rect == null || offset < 0) return;
        switch (align) {
            case 1:
                return;
            case 2:
                rect.offset(offset, 0);
                break;
            case 4:
                // Halving uses integer division, so a free space of 7 shifts the rect by 3.
                rect.offset(offset / 2, 0);
                break;
            case 8:
                rect.offset(offset, 0);
                break;
            case 16:
                rect.grow(0, 0, offset, 0);
                break;
        }
    }

    // Gives the rect at index unaligned of a row of aligned rects its share of the free space, as
    // setOffsetAll does for the whole row
    public static void setOffsetAligned(Rect rect, int aligned, int unaligned, int offset, byte align) {
        if (rect == null || offset < 0) return;
        switch (align) {
            case 2:
                rect.offset(offset, 0);
                break;
            case 4:
                rect.offset(offset / 2, 0);
                break;
            case 8: {
                if (aligned > 1) {
                    // For code 8, the first aligned rect stays put and the last moves by the whole
                    // offset. For example, with 4 rects and offset 10, div is 3 and the remainder
                    // 1, so indexes 0 to 3 move 0, 4, 7 and 10, as in setOffsetAll. A single
                    // aligned rect is not moved.
                    offset = unaligned * (offset / (aligned - 1)) + Math.min(unaligned, offset % (aligned - 1));
                    rect.offset(offset, 0);
                }
                break;
            }
            case 16: {
                // For code 16, each rect widens by its share and moves by the shares of the rects
                // before it; aligned must be above zero. With 3 rects and offset 10, index 0 grows
                // 4 at 0, index 1 grows 3 and moves 4, and index 2 grows 3 and moves 7.
                int div = offset / aligned + (unaligned < offset % aligned ? 1 : 0);
                offset = unaligned * (offset / aligned) + Math.min(unaligned, offset % aligned);
                rect.grow(0, 0, div, 0);
                rect.offset(offset, 0);
                break;
            }
        }
    }

    // Spreads the free space over all rects horizontally, depending on the layout mode
    public static void setOffsetAll(Vector rects, int offset, byte align) {
        if (rects == null || offset < 0) return;
        int size = rects.size();
        switch (align) {
            case 1:
                break;
            case 2: {
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    rect.offset(offset, 0);
                }
                break;
            }
            case 4: {
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    rect.offset(offset / 2, 0);
                }
                break;
            }
            case 8: {
                if (size > 1) {
                    // The remainder pixels go one each to the first gaps, so the gaps differ by at
                    // most one; a single rect stays put.
                    int div = offset / (size - 1);
                    int rem = offset % (size - 1);
                    int totalOffset = 0;
                    for (int i = 0; i < size; i++) {
                        Rect rect = (Rect) rects.elementAt(i);
                        rect.offset(totalOffset, 0);
                        totalOffset += div + (rem > 0 ? 1 : 0);
                        rem = Math.max(0, rem - 1);
                    }
                }
                break;
            }
            case 16: {
                // size is the divisor, so at least one rect is needed. The widths added sum to
                // exactly offset.
                int div = offset / size;
                int rem = offset % size;
                int totalOffset = 0;
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    int extra = div + (rem > 0 ? 1 : 0);
                    rect.grow(0, 0, extra, 0);
                    // Each rect moves by the widths added to earlier rects, so the grown rects
                    // stay side by side.
                    rect.offset(totalOffset, 0);
                    rem = Math.max(0, rem - 1);
                    totalOffset += extra;
                }
                break;
            }
        }
    }

    // Moves or stretches the rect vertically by the free space, depending on the layout mode
    public static void setOffsetY(Rect rect, int offset, byte align) {
        if (rect == null || offset < 0) return;
        switch (align) {
            case 1:
                return;
            case 2:
                rect.offset(0, offset);
                break;
            case 4:
                rect.offset(0, offset / 2);
                break;
            case 8:
                rect.offset(0, offset);
                break;
            case 16:
                rect.grow(0, 0, 0, offset);
                break;
        }
    }

    // Spreads the free space over all rects vertically, depending on the layout mode
    public static void setOffsetYAll(Vector rects, int offset, byte align) {
        if (rects == null || offset < 0) return;
        int size = rects.size();
        switch (align) {
            case 1:
                break;
            case 2: {
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    rect.offset(0, offset);
                }
                break;
            }
            case 4: {
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    rect.offset(0, offset / 2);
                }
                break;
            }
            case 8: {
                if (size > 1) {
                    // Same split as in setOffsetAll, along y.
                    int div = offset / (size - 1);
                    int rem = offset % (size - 1);
                    int totalOffset = 0;
                    for (int i = 0; i < size; i++) {
                        Rect rect = (Rect) rects.elementAt(i);
                        rect.offset(0, totalOffset);
                        totalOffset += div + (rem > 0 ? 1 : 0);
                        rem = Math.max(0, rem - 1);
                    }
                }
                break;
            }
            case 16: {
                // Same stretch as in setOffsetAll, along y; it needs at least one rect.
                int div = offset / size;
                int rem = offset % size;
                int totalOffset = 0;
                for (int i = 0; i < size; i++) {
                    Rect rect = (Rect) rects.elementAt(i);
                    int extra = div + (rem > 0 ? 1 : 0);
                    rect.grow(0, 0, 0, extra);
                    rect.offset(0, totalOffset);
                    rem = Math.max(0, rem - 1);
                    totalOffset += extra;
                }
                break;
            }
        }
    }

    /**
     * Codes 1 and 2 pass through; any other value, including 8 and 16, becomes 4.
     */
    public static byte normalizeMode(byte mode) {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 4;
        }
    }

    public static Rect drawImageInRect(Graphics g, Image image, Rect rect, int bgColor, int align) {
        // Fill background
        fillRectOf(g, rect, bgColor);

        if (image == null) return null;

        // Save clip
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // Place the image inside the rect
        Size imageSize = new Size(image.getWidth(), image.getHeight());
        // Rect.align decides where the image sits; the result returned can extend beyond rect,
        // though drawing is clipped to it.
        Rect imageRect = Rect.align(rect, imageSize, align);

        // Draw image with clip
        g.clipRect(rect.x, rect.y, rect.width, rect.height);
        g.drawImage(image, imageRect.x, imageRect.y, Graphics.LEFT | Graphics.TOP);

        // Restore clip
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);

        return imageRect;
    }

    public static void drawLineColor(Graphics g, int x1, int y1, int x2, int y2, int color, int style) {
        if (color == 0xFFFFFF) return;

        int oldColor = g.getColor();
        g.setColor(color);

        int oldStroke = g.getStrokeStyle();
        // The line is always drawn solid, and the caller's stroke and color are restored
        // afterwards.
        g.setStrokeStyle(Graphics.SOLID);

        g.drawLine(x1, y1, x2, y2);

        g.setStrokeStyle(oldStroke);
        g.setColor(oldColor);
    }

    public static void drawRectBorder(Graphics g, Rect rect, int color, int style) {
        int x = rect.x;
        int y = rect.y;
        int w = rect.width;
        int h = rect.height;

        if (color != 0xFFFFFF) {
            int oldColor = g.getColor();
            g.setColor(color);

            int oldStroke = g.getStrokeStyle();
            g.setStrokeStyle(style);

            // MIDP drawRect covers width plus one pixels, so w - 1 and h - 1 keep the outline
            // inside rect.
            g.drawRect(x, y, w - 1, h - 1);

            g.setStrokeStyle(oldStroke);
            g.setColor(oldColor);
        }
    }

    public static void drawRoundRectBorder(Graphics g, Rect rect, int arcW, int arcH, int color, int style) {
        int x = rect.x;
        int y = rect.y;
        int w = rect.width;
        int h = rect.height;

        if (color != 0xFFFFFF) {
            int oldColor = g.getColor();
            g.setColor(color);

            int oldStroke = g.getStrokeStyle();
            g.setStrokeStyle(style);

            // As with drawRect, the outline is shrunk by one pixel so it stays inside rect.
            g.drawRoundRect(x, y, w - 1, h - 1, arcW, arcH);

            g.setStrokeStyle(oldStroke);
            g.setColor(oldColor);
        }
    }

    public static void fillRectColor(Graphics g, int x, int y, int width, int height, int color) {
        if (color == 0xFFFFFF) return;

        int oldColor = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(oldColor);
    }

    public static void fillRectOf(Graphics g, Rect rect, int color) {
        fillRectColor(g, rect.x, rect.y, rect.width, rect.height, color);
    }

    // Draws a run of parallel lines blending from startColor to endColor between the
    // given percentages of the run; direction 10 draws from the vertical center both ways
    public static void drawGradientBorder(Graphics g, Rect bounds, int startColor, int endColor,
                                          int startPos, int endPos, byte direction, boolean antialias) {
        // Equal start and end percentages draw nothing.
        if (startPos == endPos) return;

        boolean mirror = false;
        int length = 0;
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        int stepColumn = 0, stepRow = 0;

        // Code 1 steps left from the right edge with vertical lines, 2 steps up from the bottom, 4
        // steps right from the left, 8 steps down from the top, and 10 steps up from the center
        // row. Any other code leaves length at 0, so nothing is drawn.
        switch (direction) {
            case 1:
                length = bounds.width;
                x1 = x2 = bounds.right();
                y1 = bounds.y;
                y2 = bounds.bottom();
                stepColumn = -1;
                break;
            case 2:
                length = bounds.height;
                x1 = bounds.x;
                x2 = bounds.right();
                y1 = y2 = bounds.bottom();
                stepRow = -1;
                break;
            case 4:
                length = bounds.width;
                x1 = x2 = bounds.x;
                y1 = bounds.y;
                y2 = bounds.bottom();
                stepColumn = 1;
                break;
            case 8:
                length = bounds.height;
                x1 = bounds.x;
                x2 = bounds.right();
                y1 = y2 = bounds.y;
                stepRow = 1;
                break;
            case 10:
                mirror = true;
                length = bounds.getSize().halfHeight(true);
                x1 = bounds.x;
                x2 = bounds.right();
                y1 = y2 = bounds.centerY(false);
                stepRow = -1;
                break;
        }

        int gradientStart = (startPos * length) / 100;
        int gradientEnd = (endPos * length) / 100;
        int range = gradientEnd - gradientStart;

        while (true) {
            for (int i = 0; i < length; i++) {
                int xOffset = i * stepColumn;
                int yOffset = i * stepRow;

                // Lines outside the band are drawn in the end colors only when antialias is true;
                // otherwise only the band is drawn.
                if (i < gradientStart) {
                    if (antialias) {
                        drawLineColor(g, x1 + xOffset, y1 + yOffset, x2 + xOffset, y2 + yOffset, startColor, 0);
                    }
                } else if (i >= gradientEnd) {
                    if (antialias) {
                        drawLineColor(g, x1 + xOffset, y1 + yOffset, x2 + xOffset, y2 + yOffset, endColor, 0);
                    }
                } else {
                    int blendPos = i - gradientStart;
                    int color = Colors.blend(startColor, endColor,
                            (range * (range - blendPos)) / range, range);
                    drawLineColor(g, x1 + xOffset, y1 + yOffset, x2 + xOffset, y2 + yOffset, color, 0);
                }
            }

            // Code 10 makes a second pass from the same center row with the steps negated,
            // covering the lower half.
            if (!mirror) {
                return;
            }
            mirror = false;
            stepColumn = -stepColumn;
            stepRow = -stepRow;
        }
    }

    public static Rect getClipRect(Graphics g) {
        // A new Rect is built on each call from the current clip.
        return new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    public static void clipToRect(Graphics g, Rect rect) {
        g.clipRect(rect.x, rect.y, rect.width, rect.height);
    }

    public static void setClipToRect(Graphics g, Rect rect) {
        // setClip replaces the clip, whereas clipToRect intersects with it.
        g.setClip(rect.x, rect.y, rect.width, rect.height);
    }
}
