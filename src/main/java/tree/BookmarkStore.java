package tree;

import app.style.Size;

/**
 * The default tree source of AbstractTree.
 */
public final class BookmarkStore implements TreeSource {
    public BookmarkStore(boolean rtl, Size size, byte align, boolean wrap, boolean force) {
    }
}
