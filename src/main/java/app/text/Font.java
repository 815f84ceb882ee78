package app.text;

import javax.microedition.lcdui.Graphics;

import app.parser.PropertyStore;
import app.style.Colors;

/**
 * A typeface (glyphs from the device font, sized by a font descriptor) or a text style built on one:
 * colour, background (0xFFFFFF = none) and a vertical offset in px (negative = up).
 */
public final class Font {
    public static final Font DEFAULT = new Font(null, Colors.BLACK, 0xFFFFFF, (short) 0);

    private final Font face;
    private final int color;
    private final int background;
    private final short offset;
    private int size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
    private int height;
    private javax.microedition.lcdui.Font device;
    static int loads; // descriptors read so far: a page laid out before the last one is measured again

    Font(Font face, int color, int background, short offset) {
        // A font built without a face is its own face and holds the size and device font; a style
        // delegates metrics and glyphs to its face.
        this.face = face == null ? this : face;
        this.color = color;
        this.background = background;
        this.offset = offset;
    }

    public static Font create(String path) {
        Font font = new Font(null, Colors.BLACK, 0xFFFFFF, (short) 0);
        font.load(path);
        return font;
    }

    // Reads the descriptor (size=small|medium|large, height=<px>) and replaces the glyph source in place.
    public void load(String path) {
        PropertyStore descriptor = new PropertyStore(path);
        String value = descriptor.getProperty("size");
        size = "small".equals(value) ? javax.microedition.lcdui.Font.SIZE_SMALL
                : "large".equals(value) ? javax.microedition.lcdui.Font.SIZE_LARGE : javax.microedition.lcdui.Font.SIZE_MEDIUM;
        // Dropping the cached device font makes device() fetch one at the new size before the
        // height below is measured.
        device = null;
        // Bumping the counter makes every Page's cached layout stale, because Page.layout compares
        // it with laidLoads.
        loads++;
        value = descriptor.getProperty("height");
        // Without a height entry the line box is the device height plus 6, e.g. 16 + 6 = 22 px; a
        // non-numeric entry throws NumberFormatException.
        height = value == null ? device().getHeight() + 6 : Integer.parseInt(value.trim());
    }

    public int getHeight() {
        // A height of 0, as before any load, falls back to the device font's height.
        return face != this ? face.getHeight() : height > 0 ? height : device().getHeight();
    }

    public Font getMetrics() {
        return face;
    }

    javax.microedition.lcdui.Font device() {
        if (face != this)
            return face.device();
        if (device == null)
            device = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                    javax.microedition.lcdui.Font.STYLE_PLAIN, size);
        return device;
    }

    int stringWidth(String s) {
        return device().stringWidth(s);
    }

    // Draws s in a line box of lineHeight px whose top left is (x, y); the glyphs are centred in the box.
    void draw(Graphics g, String s, int x, int y, int lineHeight) {
        javax.microedition.lcdui.Font f = device();
        if (background != 0xFFFFFF) {
            g.setColor(background);
            g.fillRect(x, y, f.stringWidth(s), lineHeight);
        }
        g.setFont(f);
        g.setColor(color);
        // Centres the glyphs in the line box, e.g. box 22 and font 16 draw at y + 3 + offset.
        g.drawString(s, x, y + (lineHeight - f.getHeight()) / 2 + offset, Graphics.TOP | Graphics.LEFT);
    }
}
