package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import persiasoft.microedition.midlet.PersiaMidlet;

/**
 * Test host: sets MicroEmulator up once without a display, on the keypad device stand-in with an
 * in-memory record store, starts the real NoorMIDlet on the generated data set and drives it with
 * key codes.
 */
final class MidletHost {

    /**
     * MIDP key codes as the emulator passes them; the soft and game keys are negative, the digits
     * are their character codes.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Read and written only inside the synchronized setUp, so the emulator is set up once per JVM.
     */
    private static boolean ready;

    static NoorMIDlet midlet;

    private MidletHost() { }

    private static synchronized void setUp() {
        if (ready) {
            return;
        }
        // A context with no visible display, so the tests can run on a machine without a screen.
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            // Device files and MIDlet resources are loaded from the test classpath.
            public InputStream getResourceAsStream(String name) { return MidletHost.class.getResourceAsStream(name); }
            // Platform requests are always refused, so no test can start an outside application.
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(ctx) {
            // Only MIDlet-Name is fixed; every other property comes from the default lookup.
            public String getAppProperty(String key) {
                return "MIDlet-Name".equals(key) ? "QuranReader" : super.getAppProperty(key);
            }
        };
        // "--rms memory" keeps record stores in memory: they survive new starts in the same JVM
        // but not a new test run.
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                new DeviceEntry("Keypad device", null, "keypad/device.xml", true, false), J2SEDevice.class);
        ready = true;
    }

    /** Starts a new NoorMIDlet (the record store is kept between starts) and waits until it is shown. */
    static NoorMIDlet start() {
        setUp();
        midlet = new NoorMIDlet();
        // Registered before startApp so that calls through the bridge during start find this
        // MIDlet.
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        settle();
        return midlet;
    }

    static DisplayAccess display() {
        // Looked up on every call, so it always follows the MIDlet of the latest start.
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key on the current screen, then lets the event queue run. */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    /** Types each digit or key character of the given text as a key press. */
    static void keys(String text) {
        for (int i = 0; i < text.length(); i++) {
            // A char widens to its code, so '5' becomes 53, the MIDP code of the 5 key.
            key(text.charAt(i));
        }
    }

    /** Waits until every event queued so far, repaints included, has run. */
    static void settle() {
        // The marker runs only after every event queued before it. The flag also covers a marker
        // that runs before the wait begins.
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        synchronized (done) {
            PersiaMidlet.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            // After 5000 ms it gives up and returns without failing, and an interrupt returns at
            // once.
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    // Wakes every 100 ms to check the flag and the deadline again.
                    done.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static Displayable current() {
        return PersiaMidlet.getCurrent();
    }

    /** Paints the current screen off-screen, as the display would show it. */
    static Image screenshot() {
        Displayable d = current();
        // Sized to the current screen, so the image matches what the display paints.
        Image image = Image.createImage(d.getWidth(), d.getHeight());
        display().paint(image.getGraphics());
        return image;
    }
}
