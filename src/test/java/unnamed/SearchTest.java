package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.AlertDialog;
import app.ui.ListView;
import persiasoft.microedition.midlet.Localization;

/** Search the Quran text (issue 9): queries typed by multi-tap on the keypad list the ayahs that hold them. */
public class SearchTest {

    /** Types Farsi multi-tap key presses; a space waits for the repeat window to close (same key twice). */
    private static void tap(String presses) throws InterruptedException {
        // A space sleeps 1200 ms so that the next press of the same key starts a new character.
        for (int i = 0; i < presses.length(); i++) {
            if (presses.charAt(i) == ' ') {
                Thread.sleep(1200);
            } else {
                MidletHost.key(presses.charAt(i));
            }
        }
    }

    /** The list of a panel shown on the main screen. */
    static ListView list(MainScreen main) {
        // The first ListView among the focused panel's items, or null when it has none.
        for (java.util.Enumeration e = main.getFocused().items(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o instanceof ListView) {
                return (ListView) o;
            }
        }
        return null;
    }

    static ItemIndex results(MainScreen main) {
        // The cast holds only on a panel whose list model is an ItemIndex, such as the search
        // results.
        return (ItemIndex) list(main).getModel();
    }

    @Test
    public void findsWordsAndPhraseAndOpensFirstHit() throws Exception {
        MidletHost.start();
        MainScreen main = MainScreen.getInstance();
        MidletHost.key(MidletHost.RIGHT_SOFT);                 // options menu of the index
        MidletHost.key(MidletHost.FIRE);                       // its first item: search
        assertTrue(main.getFocused() instanceof SearchResultScreen);

        // The private field is reached by name, so renaming it breaks this test.
        java.lang.reflect.Field engine = SearchResultScreen.class.getDeclaredField("searchEngine");
        engine.setAccessible(true);
        Object index = engine.get(main.getFocused());
        engine.set(main.getFocused(), null);                   // as when the index cannot be opened
        MidletHost.key('2');                                   // "ب": no such word
        MidletHost.key(MidletHost.FIRE);                       // the search_disable alert, no crash
        java.lang.reflect.Field panel = AlertDialog.class.getDeclaredField("messageLabel"), text = app.ui.MessageLabel.class.getDeclaredField("text");
        panel.setAccessible(true);
        text.setAccessible(true);
        assertEquals(Localization.getString("search_disable"), text.get(panel.get(main.getFocused())));
        MidletHost.key(MidletHost.FIRE);
        // Restored before the next FIRE, so the same query now reaches the search.
        engine.set(main.getFocused(), index);
        MidletHost.key(MidletHost.FIRE);
        assertTrue(main.getFocused() instanceof AlertDialog);  // not_found, with an ok button
        assertEquals("ok", ((AlertDialog) main.getFocused()).getDescription());
        MidletHost.key(MidletHost.FIRE);
        MidletHost.key(-8);                                    // CLEAR
        // Worked example: 7 gives ن, the pause closes it, 77 gives و, and 555 gives ر.
        tap("7 77555");                                        // "نور" (7=ن و ه ی, 5=د ذ ر ز ژ)
        MidletHost.key(MidletHost.FIRE);
        ItemIndex hits = results(main);
        assertEquals(2, hits.size());
        // Ids are 0-based global ayahs: the 7 ayahs of sura 1 plus 254 gives 261 for 2:255.
        assertEquals(261, hits.getId(0));                      // 2:255
        assertEquals(2825, hits.getId(1));                     // 24:35

        MidletHost.key(MidletHost.FIRE);                       // FIRE again clears for a new query
        assertEquals(0, hits.size());
        // Both words must occur, so the phrase narrows the two hits down to one.
        tap("7 7755504888883888888");                          // "نور سلام" (0 space, 4=س, 8=ف ق ک گ ل م, 3=ا)
        MidletHost.key(MidletHost.FIRE);
        assertEquals(1, hits.size());
        assertEquals(261, hits.getId(0));

        MidletHost.key(MidletHost.RIGHT_SOFT);                 // results menu
        MidletHost.key(MidletHost.FIRE);                       // its first item: display
        QuranPageScreen reader = QuranPageScreen.getInstance();
        assertTrue(main.getFocused() == reader);
        assertEquals(QuranData.getInstance().getSuraName(1), reader.getTitle());
        // The reader counts from 1 (255), while the list rows count from 0 (254).
        assertEquals(255, reader.currentPage());
        ListView ayahs = list(main);                           // 2:255 is on the screen
        assertTrue(ayahs.getTopItem().index <= 254 && ayahs.getBottomItem().index >= 254);
    }
}
