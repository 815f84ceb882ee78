package app.text;

import java.util.Hashtable;

/**
 * Named paragraph layouts (ParagraphLayout) and text styles (Font), defined at start-up and looked up by the screens.
 */
public final class ResourceFactory {
    private static final Hashtable layouts = new Hashtable();
    private static final Hashtable styles = new Hashtable();

    public static void define(String name, boolean rtl, byte align, short left, short right, short footer) {
        define(name, new ParagraphLayout(rtl, align, left, right, footer));
    }

    public static void define(String name, ParagraphLayout layout) {
        // Defining a name again replaces the earlier layout.
        layouts.put(name, layout);
    }

    public static void define(String name, Font face, int color, int background, short offset) {
        // A null face makes the style its own face, measured at medium size until it is loaded.
        styles.put(name, new Font(face, color, background, offset));
    }

    public static ParagraphLayout getParagraphLayout(String name) {
        // A null name yields null, because Hashtable.get(null) would throw.
        return name == null ? null : (ParagraphLayout) layouts.get(name);
    }

    public static Font getFont(String name) {
        return name == null ? null : (Font) styles.get(name);
    }

    // A style of its own wins; an element without one takes its parent's.
    public static Font mergeFont(Font child, Font parent, boolean inherit) {
        // The child style wins whole; none of the parent's colour, background or offset is merged
        // into it.
        return child != null ? child : parent;
    }
}
