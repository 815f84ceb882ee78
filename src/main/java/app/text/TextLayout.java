/*
 * Lays out a single styled text as a Page with no margins and no footer, splitting it at '\n' into
 * runs separated by breaks. It measures once when built. Callers paint it at an origin, optionally
 * with one highlighted character range, or use the Graphics variant of create, which aligns the
 * block in an area by an anchor and draws it clipped to that area.
 */
package app.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.style.Point;
import app.style.Range;
import app.style.Rect;
import app.style.Size;
import app.ui.Boundable;
import unnamed.GraphicsUtil;

/**
 * One styled line or paragraph as the widgets use it: a single-run Page without margins.
 */
public final class TextLayout implements Boundable {
    private final Page page;
    private final boolean rtl;
    private final int width;

    private TextLayout(String text, int width, boolean rtl, byte align, Font font, boolean wrap) {
        this.rtl = rtl;
        this.width = width;
        page = new Page(new ParagraphLayout(rtl, align, (short) 0, (short) 0, (short) 0));
        page.wrap = wrap;
        // A null text counts as empty; the loop runs up to length, so "" gives one empty run and
        // "a\n" gives runs "a" and "" with one break between them.
        text = text == null ? "" : text;
        for (int s = 0, e; s <= text.length(); s = e + 1) {
            e = text.indexOf('\n', s);
            if (e < 0)
                e = text.length();
            if (s > 0)
                page.addBreak();
            page.addText(text.substring(s, e), font, null);
        }
        // Lays out right away so widest and the height are ready for getBounds.
        page.getHeight(width);
    }

    public static TextLayout create(String text, int width, boolean rtl, byte align, Font font, boolean wrap) {
        return new TextLayout(text, width, rtl, align, font, wrap);
    }

    // Lays out at area.width, places the block vertically in area by the Graphics anchor and draws it clipped to area.
    public static TextLayout create(Graphics g, String text, Rect area, boolean rtl, byte align, Font font, boolean wrap, int anchor) {
        TextLayout layout = new TextLayout(text, area.width, rtl, align, font, wrap);
        // The block is as wide as the area and as tall as the laid-out text, and is positioned by
        // the anchor.
        Rect at = Rect.align(area, new Size(area.width, layout.page.getHeight(area.width)), anchor);
        Rect clip = GraphicsUtil.getClipRect(g);
        GraphicsUtil.clipToRect(g, area);
        layout.paintAt(g, at.getLocation());
        // Restores the caller's clip after drawing.
        GraphicsUtil.setClipToRect(g, clip);
        return layout;
    }

    public Size getBounds() {
        // The width is the widest line, which can be narrower than the layout width.
        return new Size(page.widest, page.getHeight(width));
    }

    public Size getSize() {
        return getBounds();
    }

    public boolean isRightToLeft() {
        return rtl;
    }

    public void paintAt(Graphics g, Point origin) {
        page.paint(g, origin.x, origin.y, width, null);
    }

    // Draws with chars [hlStart, hlEnd) filled in hlColor behind them.
    public void draw(Graphics g, Point origin, int hlStart, int hlEnd, int hlColor) {
        Range range = new Range();
        // Offsets count the characters of the runs, which exclude the '\n' separators.
        range.set(hlStart, hlEnd);
        Vector hl = new Vector();
        hl.addElement(range);
        page.paint(g, origin.x, origin.y, width, hl, 0, hlColor);
    }
}
