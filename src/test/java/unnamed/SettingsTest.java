package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHost.*;

import java.util.Enumeration;

import org.junit.Test;

import app.ui.FocusManager;
import app.ui.ToggleItem;
import app.ui.Widget;
import persiasoft.microedition.midlet.Localization;

/** Issue 12: settings (font size, language, kept at exit) and the about page, driven through the MIDlet's keys. */
public class SettingsTest {

    @Test
    public void largeEnglishAppliedAndKept() {
        start();
        MainScreen main = MainScreen.getInstance();
        AppSettings settings = AppSettings.getInstance();
        // Measured before any change, so the larger font can be compared against them afterwards.
        int line = settings.lineHeight, bars = barsHeight(main), top = IndexMenuScreen.getInstance().getAbsoluteBounds().y;
        key(RIGHT_SOFT); key(DOWN); key(DOWN); key(FIRE);   // options menu: search, bookmarks, setting
        assertSame(SettingsForm.getInstance(), main.getFocused());
        key(DOWN);
        ToggleItem medium = (ToggleItem) FocusManager.getFocused();
        // The toggle drawn chosen reflects the stored size, not the one under the focus.
        assertTrue(medium.usesCheckedContent());            // the stored size (medium) is drawn chosen
        key(DOWN); key(FIRE);
        ToggleItem large = (ToggleItem) FocusManager.getFocused();
        assertTrue(large.usesCheckedContent());
        assertFalse(medium.usesCheckedContent());
        key(LEFT_SOFT);                                      // cancel closes, the choice is dropped
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
        // The form keeps its focus on the large toggle, but after the cancel the stored medium is
        // chosen again.
        key(RIGHT_SOFT); key(FIRE);                          // the menu keeps its row: setting
        assertTrue(medium.usesCheckedContent());
        assertFalse(large.usesCheckedContent());
        assertSame(large, FocusManager.getFocused());
        key(FIRE);
        key(DOWN); key(DOWN); key(DOWN); key(FIRE);          // language: arabic, farsi, english
        // The language changes only when applied, so the strings are still the Farsi ones here.
        assertFalse("farsi table", "Options".equals(Localization.getString("options")));
        key(RIGHT_SOFT);                                     // apply (the hidden key)
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
        assertTrue(settings.lineHeight > line);
        assertTrue(barsHeight(main) > bars);                 // title and soft-key bars
        assertTrue(IndexMenuScreen.getInstance().getAbsoluteBounds().y > top);
        assertEquals("Options", Localization.getString("options"));
        assertEquals("Sura 1", QuranData.getInstance().getSuraName(0));
        // The menu's direction follows the applied language.
        key(RIGHT_SOFT); assertFalse("english menu left to right", ContextMenu.obtain(true).getMenu().isRtl());
        key(DOWN); key(DOWN); key(DOWN); key(FIRE);          // the menu keeps its row: setting, help, about, exit
        assertTrue(main.getFocused() instanceof app.ui.AlertDialog);
        // Confirming the exit stores the settings that the new AppSettings reads below.
        key(RIGHT_SOFT);                                     // yes
        AppSettings next = new AppSettings();                // what a new start reads from record 1
        // The values the applied large English setting stored.
        assertEquals(2, next.layoutMode);
        assertEquals(2, next.skinIndex);
    }

    @Test
    public void aboutOpensAndCloses() {
        start();
        MainScreen main = MainScreen.getInstance();
        main.onCommand(null, "about");
        assertSame(ContentForm.getInstance(), main.getFocused());
        assertEquals(Localization.getString("about"), ContentForm.getInstance().getTitle());
        app.model.EntryProvider page = ((app.ui.ListView) ContentForm.getInstance().getSelected()).getModel();
        assertEquals("About", page.getEntry(0).getText());   // page 38's first <title>
        key(LEFT_SOFT);
        assertSame(IndexMenuScreen.getInstance(), main.getFocused());
    }

    static int barsHeight(MainScreen main) {
        // The sum of the heights of the main screen's direct children, the title and soft-key bars
        // among them.
        int h = 0;
        for (Enumeration e = main.getChildren(); e.hasMoreElements();)
            h += ((Widget) e.nextElement()).getAbsoluteBounds().height;
        return h;
    }
}
