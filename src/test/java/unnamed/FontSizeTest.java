package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHost.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.model.EntryProvider;
import app.ui.ListView;

/** Issue 15: a new font size applied over the open reader and over the index shows at once. */
public class FontSizeTest {

    @Test
    public void appliedSizeRelaysTheIndexAndTheOpenPage() {
        start();
        MainScreen main = MainScreen.getInstance();
        key(FIRE);                                           // sura 1, laid out in the medium font
        key(LEFT_SOFT);                                      // back to the index, the reader below it
        applySetting(2);                                     // large, from the index
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
        // A single colour means the empty table was repainted over the reader below it.
        assertEquals(1, colours(screenshot(), 30, 100, 180, 180)); // the empty sura table, not the reader below

        key(FIRE);                                           // sura 1 again, in the large font
        ListView list = SearchTest.list(main);
        int width = list.getPaddedBounds().width;
        // The height is measured at one fixed width, so the two sizes can be compared.
        int large = list.getModel().getEntry(0).getHeight(width);
        applySetting(1);                                     // medium, over the open page
        assertSame(QuranPageScreen.getInstance(), main.getFocused());
        assertTrue(list.getModel().getEntry(0).getHeight(width) < large); // its words are laid out anew
        EntryProvider model = list.getModel();
        int total = 0;
        for (int i = 0; i < model.size(); i++)
            total += model.getEntry(i).getHeight(width);
        // The content height must equal the sum of the entry heights, with no stale total kept.
        assertEquals(total, list.getContentSize().height);  // and the list measures them anew
    }

    /**
     * Opens the settings, chooses a row (0 small, 1 medium, 2 large font; 3 arabic, 4 farsi,
     * 5 english) and applies it.
     */
    static void applySetting(int row) {
        MainScreen.getInstance().onCommand(null, "setting");
        settle();
        // This assumes the focus opens no more than two rows below small.
        key(UP); key(UP);                                    // the first row: small
        for (int i = 0; i < row; i++)
            key(DOWN);
        key(FIRE);
        key(RIGHT_SOFT);                                     // apply (the hidden key)
    }

    /** How many colours the given area of the image holds. */
    static int colours(Image shot, int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        shot.getRGB(rgb, 0, w, x, y, w, h);
        // Distinct ARGB values are counted as boxed Integers.
        java.util.HashSet seen = new java.util.HashSet();
        for (int i = 0; i < rgb.length; i++)
            seen.add(Integer.valueOf(rgb[i]));
        return seen.size();
    }
}
