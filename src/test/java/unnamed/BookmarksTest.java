package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Bookmarks: mark two ayahs in the reader, list them from the index, open, remove, clear (issue 8). */
public class BookmarksTest {

    /**
     * Commands reach MainScreen with a null source, just as a chosen menu item does.
     */
    static void menu(String command) { // a menu item of the focused screen
        MainScreen.getInstance().onCommand(null, command);
        MidletHost.settle();
    }

    static Object focused() {
        return MainScreen.getInstance().getFocused();
    }

    /** The screen as painted, one int per pixel. */
    static int[] pixels() {
        javax.microedition.lcdui.Image shot = MidletHost.screenshot();
        int[] rgb = new int[shot.getWidth() * shot.getHeight()];
        shot.getRGB(rgb, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        return rgb;
    }

    @Test
    public void markListOpenRemoveClear() {
        MidletHost.start();
        BookmarksScreen list = BookmarksScreen.getInstance();
        MainScreen main = MainScreen.getInstance();
        menu("bookmarks"); // none yet: an empty list without a menu
        assertSame(list, focused());
        assertEquals(0, list.bookmarkList.getItemCount());
        assertEquals("", main.getRightSoftText());
        MidletHost.key(MidletHost.LEFT_SOFT); // back
        assertSame(IndexMenuScreen.getInstance(), focused());

        MidletHost.key(MidletHost.FIRE); // sura 1 in the reader, at 1:1
        menu("bookmark_flip");
        MidletHost.key(MidletHost.LEFT); // next ayah (right to left)
        MidletHost.key(MidletHost.LEFT);
        menu("bookmark_flip"); // 1:3
        QuranPageScreen reader = QuranPageScreen.getInstance();
        app.ui.ListView ayahs = (app.ui.ListView) reader.items().nextElement();
        // List indices are zero-based: 2 is ayah 1:3 and 1 is ayah 1:2.
        assertTrue(ayahs.isBookmarked(2) && !ayahs.isBookmarked(1)); // the mark the list draws
        int[] marked = pixels();
        MidletHost.key(MidletHost.RIGHT); // 1:2 on and off again: 1:3 keeps its mark when focused
        menu("bookmark_flip");
        menu("bookmark_flip");
        MidletHost.key(MidletHost.LEFT);
        // The whole screen must match pixel for pixel, so any drawing difference after the flips
        // fails here.
        assertArrayEquals(marked, pixels());
        MidletHost.key(MidletHost.LEFT_SOFT); // index
        BookmarkMenu column = new BookmarkMenu(IndexMenuScreen.getInstance());
        // Only the first column entry is enabled, since only sura 1 holds bookmarks.
        assertTrue(column.get(0).isEnabled() && !column.get(1).isEnabled());

        MidletHost.key(MidletHost.RIGHT); // to the bookmark column of sura 1
        MidletHost.key(MidletHost.FIRE);
        assertSame(list, focused());
        // Ids are zero-based ayah indices: 1:1 and 1:3.
        assertArrayEquals(new short[] {0, 2}, list.bookmarks.ids);
        assertEquals(0, list.bookmarkList.getSelectedIndex()); // a bookmark on the sura's first ayah is found (D.7)
        MidletHost.key(MidletHost.LEFT); // next bookmark
        assertEquals(1, list.bookmarkList.getSelectedIndex());
        menu("send_SMS"); // while a share selection is open the left key cancels it (D.5)
        assertEquals("cancel", main.getLeftSoftText());
        MidletHost.key(MidletHost.LEFT_SOFT);
        assertEquals("back", main.getLeftSoftText());
        MidletHost.key(MidletHost.FIRE); // opens 1:3 (D.6)
        assertSame(reader, focused());
        // currentPage is one-based, so ayah index 2 shows as 3.
        assertEquals(3, reader.currentPage());

        MidletHost.key(MidletHost.LEFT_SOFT);
        MidletHost.key(MidletHost.FIRE); // the column keeps its focus
        assertSame(list, focused());
        // Reopening selects the first bookmark again, so RIGHT has to wrap from 0 to the last, 1.
        assertEquals(0, list.bookmarkList.getSelectedIndex());
        MidletHost.key(MidletHost.RIGHT); // previous bookmark, circular: 1:3
        assertEquals(1, list.bookmarkList.getSelectedIndex());
        String with = list.bookmarks.getEntry(0).getText();
        menu("trans_flip");
        // With translation on, an entry's text is the ayah followed by more text, so the plain
        // text is a strict prefix of it.
        assertTrue(with.startsWith(list.bookmarks.getEntry(0).getText()) && with.length() > list.bookmarks.getEntry(0).getText().length());
        menu("trans_flip");
        menu("bookmark_remove"); // 1:3
        assertArrayEquals(new short[] {0}, list.bookmarks.ids);
        menu("bookmarks_clear");
        assertEquals(0, list.bookmarkList.getItemCount());
        // Clearing empties the stored set as well, not just the list.
        assertEquals(0, BookmarkSet.getInstance().bookmarkedVerses.length);
        // With no bookmarks left, the column entry for sura 1 is disabled again.
        assertFalse(new BookmarkMenu(IndexMenuScreen.getInstance()).get(0).isEnabled());
        menu("help");
        assertTrue(focused() instanceof ContentForm);
    }
}
