package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletHost.*;

import org.junit.Test;

import persiasoft.microedition.midlet.Localization;

/** Issue 10: commentary of an ayah, go to page, footnotes, in-text search (one path: the screens are singletons). */
public class CommentaryTest {

    private static void menu(String command) {
        MainScreen.getInstance().onCommand(null, command);
        settle();
    }

    private static Object focused() {
        return MainScreen.getInstance().getFocused();
    }

    @Test
    public void commentaryPath() {
        start();
        key(FIRE); // sura 1 in the reader, ayah 1:1 selected
        menu("commentry");
        BookScreen book = BookScreen.getInstance();
        assertSame(book, focused());
        assertEquals(1, book.currentPage()); // 1:1 -> book 2, position 0: page 1

        key(RIGHT_SOFT); // book menu: go_to_page search send_SMS help about_book display_footnotes
        // Five steps down from the first item reach display_footnotes, the sixth item.
        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        key(FIRE); // page 1 holds a footnote
        assertSame(ContentForm.getInstance(), focused());
        assertEquals(Localization.getString("footnotes"), ContentForm.getInstance().getTitle());
        key(LEFT_SOFT); // return
        assertSame(book, focused());

        menu("go_to_page");
        key(-8); // clear the shown page number
        keys("50");
        key(FIRE); // ok
        // The page is already changed by ok. Cancel only closes the popup and keeps the new page.
        key(LEFT_SOFT); // cancel closes the popup
        assertSame(book, focused());
        assertEquals(50, book.currentPage());
        menu("display_footnotes"); // no footnote on the pages in view: nothing opens
        assertSame(book, focused());

        menu("search");
        assertSame(TextSearchScreen.getInstance(), focused());
        assertEquals(50, book.currentPage()); // opening the bar keeps the view
        keys("555555"); // multi-tap: 6th character of key 5 is '5'
        keys("77777"); // 5th character of key 7 is '7'
        key(FIRE); // search "57"
        // The search moves forward from page 50 to the first hit, on page 57.
        assertEquals(57, book.currentPage());
        key(-8);
        key(-8);
        keys("2"); // a letter the commentary does not hold
        key(FIRE);
        // A miss leaves the view on the last hit.
        assertEquals(57, book.currentPage());
        key(LEFT_SOFT); // return closes the bar
        assertSame(book, focused());
        key(LEFT_SOFT); // return closes the commentary
        assertSame(QuranPageScreen.class, focused().getClass());
    }

    @Test
    public void pageMarkerInsideAParagraph() {
        start();
        app.model.NodeList book = new app.model.NodeList();
        // parseBook appends its nodes to the list passed in.
        PageCache.parseBook(new java.io.StringReader("<p>one <page no=\"2\"/>two</p><p>three</p>"),
                app.text.ResourceFactory.getParagraphLayout("default"), app.text.ResourceFactory.getFont("default"), book);
        assertEquals(3, book.size()); // the text after the marker goes on with its page node
        // Entry 1 carries the marker's number, 2, joined to the text that follows it.
        assertTrue(book.getEntry(1).getText().endsWith("2two"));
        assertEquals("three", book.getEntry(2).getText());
    }
}
