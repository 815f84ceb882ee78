package app.text;

/**
 * A paragraph layout: direction, alignment (a GraphicsUtil mode), left/right margins and the space below.
 */
public final class ParagraphLayout {
    final boolean rtl;
    final byte align;
    final short left;
    final short right;
    final short footer;

    public ParagraphLayout(boolean rtl, byte align, short left, short right, short footer) {
        this.rtl = rtl;
        this.align = align;
        this.left = left;
        this.right = right;
        this.footer = footer;
    }

    public ParagraphLayout(boolean rtl, short margin) {
        // Uses align mode 8, the same margin on both sides, and no space below.
        this(rtl, (byte) 8, margin, margin, (short) 0);
    }

    public short getFooter() {
        return footer;
    }
}
