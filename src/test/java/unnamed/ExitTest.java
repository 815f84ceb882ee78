package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit from the index with "yes" saves the settings and bookmarks and ends the MIDlet; a new start reads them back. */
public class ExitTest {

    @Test
    public void exitSavesAndNewStartRestores() throws Exception {
        NoorMIDlet first = MidletHost.start();
        MidletHost.key(MidletHost.FIRE); // sura 1 opens in the reader
        press(MidletHost.RIGHT_SOFT, MidletHost.DOWN, MidletHost.DOWN, MidletHost.DOWN, MidletHost.RIGHT_SOFT); // trans_flip: off
        MainScreen.getInstance().onCommand(null, "bookmark_flip"); // quran_menu item: bookmark 1:1
        press(MidletHost.LEFT_SOFT, MidletHost.LEFT_SOFT, MidletHost.RIGHT_SOFT); // index, exit, yes
        // A null context means the exit ended the first MIDlet.
        assertNull(MIDletBridge.getMIDletContext(first));

        // The new start runs in fresh classes, so no singleton keeps the old state; the record store is the same.
        URL[] code = {NoorMIDlet.class.getProtectionDomain().getCodeSource().getLocation(),
            MidletHost.class.getProtectionDomain().getCodeSource().getLocation()};
        // The loader is child-first for the app's classes. Anything outside java and org. is
        // defined again here, so its statics start fresh, while the emulator under org. stays
        // shared with the first run.
        ClassLoader fresh = new URLClassLoader(code, getClass().getClassLoader()) {
            protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class c = findLoadedClass(name);
                if (c == null && !name.startsWith("java") && !name.startsWith("org.")) {
                    try {
                        c = findClass(name);
                    } catch (ClassNotFoundException e) {
                        // A class not found in these locations is loaded by the parent instead.
                        c = null;
                    }
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        };
        Class host = fresh.loadClass("unnamed.MidletHost");
        Field ready = host.getDeclaredField("ready");
        ready.setAccessible(true);
        // Setting ready skips a second emulator setup, which would not share the first run's
        // record store.
        ready.setBoolean(null, true); // the emulator and its record store are already set up
        Method start = host.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        // 0 shows that the trans_flip-off made before exit was restored.
        assertEquals(0, field(fresh, "unnamed.AppSettings", "translationFlag"));
        // Ayah index 0 is the 1:1 bookmark made before exit.
        assertArrayEquals(new short[] {0}, (short[]) field(fresh, "unnamed.BookmarkSet", "bookmarkedVerses"));
    }

    static void press(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            MidletHost.key(codes[i]);
        }
    }

    private static Object field(ClassLoader loader, String className, String name) throws Exception {
        Class c = loader.loadClass(className);
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The field is read from the fresh loader's own singleton, not from the one this test
        // class sees.
        return f.get(c.getMethod("getInstance").invoke(null));
    }
}
