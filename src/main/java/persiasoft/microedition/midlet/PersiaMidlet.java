package persiasoft.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base of the application's MIDlet: the running instance, its display and logging.
 * Keeps the displayable last made current, since Display.setCurrent only takes effect later.
 */
public abstract class PersiaMidlet extends MIDlet {

    private static PersiaMidlet instance;
    private static Displayable current;

    public PersiaMidlet() {
        // The most recently built instance; getInstance returns null before any is made.
        instance = this;
    }

    public static PersiaMidlet getInstance() {
        return instance;
    }

    public static Display getDisplay() {
        return Display.getDisplay(instance);
    }

    public static Displayable getCurrent() {
        return current;
    }

    public static void setCurrent(Displayable d) {
        current = d;
        getDisplay().setCurrent(d);
    }

    /** Ends the application. */
    public void exit() throws MIDletStateChangeException {
        // destroyApp runs first, since the platform does not call it after notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }

    public static void logException(String tag, Exception e) {
        System.err.println(tag + ": " + e);
        e.printStackTrace();
    }
}
