package tree;

import app.style.Size;

/**
 * The default tree source of AbstractTree.
 */
public final class DefaultTreeSource implements TreeSource {
    public DefaultTreeSource(boolean rtl, Size size, byte align, boolean wrap, boolean force) {
    }
}
