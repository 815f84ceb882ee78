package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.InputField;
import app.ui.KeyRepeater;
import app.ui.TextLabel;

/** Text input (issues 12 and 6): the on-screen keyboard, and multi-tap on an input field. */
public class InputTest {

    /**
     * Presses the same key the given number of times, settling after each press; zero times
     * presses nothing.
     */
    private static void key(int code, int times) {
        for (int i = 0; i < times; i++) {
            MidletHost.key(code);
        }
    }

    @Test
    public void keyboardTypesWordIntoSearchField() {
        MidletHost.start();
        MainScreen main = MainScreen.getInstance();
        KeyboardScreen keyboard = KeyboardScreen.getInstance();
        MidletHost.key(MidletHost.RIGHT_SOFT);                 // index menu: search
        MidletHost.key(MidletHost.FIRE);
        MidletHost.key(MidletHost.RIGHT_SOFT);                 // search menu: search, keyboard, help
        MidletHost.key(MidletHost.DOWN);
        MidletHost.key(MidletHost.FIRE);
        // The keyboard is a single shared screen, so identity is enough to show it took the focus.
        assertTrue(main.getFocused() == keyboard);

        // Farsi grid, 6 keys a row from the right: row 5 starts with ن و; LEFT is the next key.
        key(MidletHost.DOWN, 5);
        MidletHost.key(MidletHost.FIRE);                       // ن
        MidletHost.key(MidletHost.LEFT);
        MidletHost.key(MidletHost.FIRE);                       // و
        MidletHost.keys("555");                                // the keypad multi-taps too: ر
        assertEquals("نور", keyboard.inputField.getText());
        MidletHost.key(MidletHost.RIGHT_SOFT);                 // ok: the field gets it and searches
        assertTrue(main.getFocused() instanceof SearchResultScreen);
        // The same two hits that SearchTest finds for this word typed on the keypad.
        assertEquals(2, SearchTest.results(main).size());

        MidletHost.key(MidletHost.FIRE);                       // clear the results
        MidletHost.key(MidletHost.RIGHT_SOFT);                 // the same menu keeps its last item lit
        MidletHost.key(MidletHost.FIRE);                       // keyboard, preset empty
        // The keyboard opens empty again rather than keeping the word confirmed before.
        assertEquals("", keyboard.inputField.getText());
        MidletHost.key(MidletHost.FIRE);                       // types "."
        // LEFT_SOFT cancels, so the "." typed above must reach neither the field nor the search.
        MidletHost.key(MidletHost.LEFT_SOFT);                  // cancel: no keyboard_input, no search
        assertTrue(main.getFocused() instanceof SearchResultScreen);
        assertEquals(0, SearchTest.results(main).size());
    }

    @Test
    public void fieldBuildsWordByMultiTapAndDeletes() throws Exception {
        MidletHost.start();                                    // registers the key maps
        InputField field = new InputField();
        TextLabel hint = new TextLabel();
        // The key map comes from the registration done by start(), so it must run first.
        field.setKeyRepeater(AppSettings.createInputMode(1));  // english: 3=def3 4=ghi4 6=mno6
        field.setHintLabel(hint);
        // Worked example: the 6 key's characters are m, n, o, 6, so taps 1 to 4 give those and the
        // fifth wraps back to m.
        int[] keys = {'3', '6', '6', '6', '6', '6', '4'};      // 6 five times wraps round to m
        for (int i = 0; i < keys.length; i++) {
            assertTrue(field.onKeyPressed(keys[i]));
        }
        assertEquals("dmg", field.getText());
        assertTrue(hint.isVisible());                          // the key's characters are shown ...
        // Must outlast the repeat window, or the next '4' would cycle the last character instead
        // of adding one.
        Thread.sleep(1300);
        assertFalse(hint.isVisible());                         // ... until the repeat window closes
        field.onKeyPressed('4');                               // a new tap of the same key: a new character
        assertEquals("dmgg", field.getText());
        // -8 is the CLEAR key code.
        assertTrue(field.onKeyPressed(-8));                    // CLEAR deletes the last character
        assertEquals("dmg", field.getText());
        assertFalse(field.onKeyPressed('#'));                  // unmapped key: left to the screen
        assertFalse(field.onKeyPressed(-5));                   // FIRE too: the screen's command
        assertEquals("dmg", field.getText());
        // Without a key map the key yields 0, and the null argument is not reached as a failure.
        assertEquals(0, new KeyRepeater("none").handleKey('3', hint, null)); // no such key map
    }
}
