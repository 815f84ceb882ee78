package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHost.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.style.Rect;
import app.style.SkinRegistry;

/** Issue 17: in the english layout the about page's lines end inside the form, left of its scroll bar. */
public class EnglishPagesTest {

    @Test
    public void aboutPageLinesEndInsideTheForm() {
        start();
        MainScreen main = MainScreen.getInstance();
        FontSizeTest.applySetting(5);                        // english
        // Row 5 of the settings gives layoutMode 2.
        assertEquals(2, AppSettings.getInstance().layoutMode);
        main.onCommand(null, "about");
        settle();
        assertSame(ContentForm.getInstance(), main.getFocused());
        Rect form = ContentForm.getInstance().getAbsoluteBounds();
        int bar = SkinRegistry.getResource("scroll_thumb").getWidth();
        Image shot = screenshot();
        int[] rgb = new int[bar];
        // This is the rightmost column band, as wide as the scroll thumb.
        int left = form.x + form.width - bar;                // the scroll bar's column, right of the list
        // The check starts one lineHeight below the form's top, so the first line is not checked.
        for (int y = form.y + AppSettings.getInstance().lineHeight; y <= form.bottom(); y++) {
            shot.getRGB(rgb, 0, bar, left, y, bar, 1);
            for (int x = 0; x < bar; x++) {
                int c = rgb[x];
                assertTrue("text at x " + (left + x) + ", y " + y,
                        ((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) > 300);
            }
        }
    }
}
