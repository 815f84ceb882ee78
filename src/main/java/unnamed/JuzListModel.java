/*
 * Serves a fixed, read-only list of 30 juz entries, building each item on request. remove, add and
 * indexOf change nothing and find nothing.
 */
package unnamed;

import app.model.BaseMenuItem;
import app.model.ItemCollection;
import app.model.MenuItem;
import app.util.StringUtil;

public class JuzListModel implements ItemCollection {

    private IndexMenuScreen screen;

    public JuzListModel(IndexMenuScreen indexMenuScreen) {
        this.screen = indexMenuScreen;
    }

    public final boolean remove(int index) {
        return false;
    }

    public final MenuItem get(int index) {
        // Index 0 gets the label "1". The screen's leftPanel is read on each call, so items show
        // the current image, or null before setPanels.
        return new BaseMenuItem(StringUtil.format(String.valueOf(index + 1)), "select", this.screen.leftPanel);
    }

    public final int indexOf(MenuItem menuItem) {
        return -1;
    }

    public final void add(MenuItem menuItem) {
    }

    public final int count() {
        return 30;
    }

    public JuzListModel() {
    }

    /**
     * Multiplies base exponent times, so a zero or negative exponent gives 1. Results too large
     * for long wrap around.
     */
    public static long power(int base, int exponent) {
        long result = 1;
        for (; exponent > 0; exponent--) {
            result *= base;
        }
        return result;
    }
}
