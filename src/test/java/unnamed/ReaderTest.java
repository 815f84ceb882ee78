package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The main screen, the index and the reader, driven by keys. No test here moves the index focus
 * off the sura table, so each one starts from the index wherever another left the reader.
 */
public class ReaderTest {

    static QuranPageScreen reader() {
        return QuranPageScreen.getInstance();
    }

    @Test
    public void startShowsIndexWithSoftKeysAndMenu() {
        MidletHost.start();
        MainScreen main = MainScreen.getInstance();
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
        assertEquals("exit", main.getLeftSoftText());
        assertEquals("right_menu", main.getRightSoftText());
        // Pixel row 100, compared after the menu opens to show the index is still drawn unchanged.
        int[] index = row(100);
        MidletHost.key(MidletHost.RIGHT_SOFT);
        assertTrue(main.getFocused() instanceof ContextMenu);
        assertArrayEquals(index, row(100)); // the index still shows above the menu
        MidletHost.key(MidletHost.LEFT_SOFT); // cancel
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
    }

    @Test
    public void suraOpensAtFirstAyahNextKeyMovesOnAndResumeKeepsIt() {
        MidletHost.start();
        // Moves off the sura a previous test may have left open, so the reader is reset to its
        // first ayah.
        MidletHost.key(MidletHost.DOWN); // a sura other than the one the reader may hold
        MidletHost.key(MidletHost.FIRE);
        assertSame(reader(), MainScreen.getInstance().getFocused());
        assertEquals(1, reader().currentPage());
        // The layout is right to left, so LEFT is the next ayah and RIGHT the previous.
        MidletHost.key(MidletHost.LEFT); // right to left: next ayah
        assertEquals(2, reader().currentPage());
        // Pausing and starting again must keep the reader and its ayah, not go back to the index.
        MidletHost.midlet.pauseApp(); // e.g. a call; the platform resumes with startApp
        MidletHost.midlet.startApp();
        assertSame(reader(), MainScreen.getInstance().getFocused());
        MidletHost.key(MidletHost.RIGHT);
        assertEquals(1, reader().currentPage());
    }

    @Test
    public void goToNumberMovesReaderAndEmptyOrHugeNumberChangesNothing() {
        MidletHost.start();
        MidletHost.key(MidletHost.FIRE);
        // Sent directly with no source command; settle lets the new screen come up before keys are
        // pressed.
        MainScreen.getInstance().onCommand(null, "go_to_verse"); // quran_menu item
        MidletHost.settle();
        for (int i = 0; i < 3; i++) {
            // Three CLEARs are taken to be enough to empty the preset number.
            MidletHost.key(-8); // CLEAR the current number
        }
        MidletHost.keys("5");
        MidletHost.key(MidletHost.FIRE); // ok
        assertEquals(5, reader().currentPage());
        MidletHost.key(-8);
        // An empty field gives no number, so FIRE leaves the reader where it is.
        MidletHost.key(MidletHost.FIRE);
        assertEquals(5, reader().currentPage());
        // 11 digits exceed the int limit of 2,147,483,647 (10 digits), so FIRE keeps the input
        // screen open.
        MidletHost.keys("99999999999"); // past the int range: no number either
        MidletHost.key(MidletHost.FIRE);
        assertEquals(5, reader().currentPage());
        assertSame(NumberInputScreen.getInstance(), MainScreen.getInstance().getFocused());
        MidletHost.key(MidletHost.LEFT_SOFT); // cancel
        assertSame(reader(), MainScreen.getInstance().getFocused());
    }

    @Test
    public void translationToggleRemovesAndAddsTheTranslation() {
        MidletHost.start();
        MidletHost.key(MidletHost.FIRE);
        String with = firstAyahText();
        MainScreen.getInstance().onCommand(null, "trans_flip"); // quran_menu item
        MidletHost.settle();
        String without = firstAyahText();
        // The translation follows the ayah text, so removing it leaves a shorter prefix.
        assertTrue(with.startsWith(without) && with.length() > without.length());
        MainScreen.getInstance().onCommand(null, "trans_flip");
        MidletHost.settle();
        assertEquals(with, firstAyahText());
    }

    /** One pixel row of the screen as it is painted now. */
    static int[] row(int y) {
        Image shot = MidletHost.screenshot();
        int[] rgb = new int[shot.getWidth()];
        // y must lie within the screenshot height.
        shot.getRGB(rgb, 0, rgb.length, 0, y, rgb.length, 1);
        return rgb;
    }

    /** The text of the reader list's first entry, as the list gets it to draw. */
    static String firstAyahText() {
        return SearchTest.list(MainScreen.getInstance()).getModel().getEntry(0).getText();
    }
}
