/*
 * Shows one shared dialog, created in the static initializer, that displays a message text and
 * answers soft keys with button labels chosen by bit flags in buttons. Each static show method
 * first calls end to detach any dialog already shown, then switches to message mode, sets the
 * text, buttons and listener, and shows the dialog on the current Screen. Key presses and
 * onCommand both go through dispatchChoice, which detaches the dialog and passes the chosen label
 * string to the listener. The three label getters implement TextSource and are also what
 * dispatchChoice checks a choice against.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import persiasoft.microedition.midlet.PersiaMidlet;

import callback.ActionListener;
import callback.TimerListener;
import app.style.Colors;
import app.style.Rect;
import app.style.Size;
import app.text.Font;
import app.text.TextLayout;
import app.util.BitFlags;
import app.util.PeriodicTimer;
import app.widget.Box;

public final class AlertDialog extends Panel implements ActionListener, TimerListener, TextSource {

    /**
     * The single dialog used by every static method; setContent and each show call change this one
     * object, so a style set once applies to every later dialog.
     */
    private static AlertDialog instance;
    private MessageLabel messageLabel;
    private String name;
    private TickerItem progress;
    private ActionListener listener;
    private int buttons;

    static {
        instance = new AlertDialog();
    }

    private AlertDialog() {
        messageLabel = new MessageLabel();
        messageLabel.setAlign((byte) 4);
        messageLabel.applyStyle(Box.createSolid(Colors.LIGHT_CYAN));
        addItem(messageLabel);

        progress = new TickerItem();
        addItem(progress);

        // Whenever this timer fires, onTimer detaches the dialog.
        new PeriodicTimer(10, this);
    }

    /**
     * Stops the progress item if it is showing, then detaches the dialog; every show method calls
     * this first so a new message replaces the old one.
     */
    public static void end() {
        if (instance.progress.isVisible())
            instance.progress.end();
        instance.detach();
    }

    /**
     * Returns null when the current Displayable is not a Screen.
     */
    private static Screen currentScreen() {
        if (PersiaMidlet.getCurrent() instanceof Screen)
            return (Screen) PersiaMidlet.getCurrent();
        return null;
    }

    /**
     * Sets buttons to 0, so no label getter returns text and the soft keys dispatch nothing; the
     * name from an earlier confirm is left as it was.
     */
    public static void showMessage(String text) {
        end();
        instance.setMessageMode(true);
        instance.messageLabel.setTitle(text);
        instance.buttons = 0;
        instance.listener = null;
        instance.show(currentScreen());
    }

    /**
     * Setting buttons to 1 makes "ok" both the description and the label; the name is cleared and
     * no listener is called.
     */
    public static void showAlert(String text, int modes) {
        end();
        instance.setMessageMode(true);
        instance.name = null;
        instance.messageLabel.setTitle(text);
        instance.buttons = 1;
        instance.listener = null;
        instance.show(currentScreen());
    }

    /**
     * Setting buttons to 10 sets flags 2 and 8, so getDescription gives "yes", getSubtitle gives
     * "no" and getLabel gives "yes"; the listener receives one of these strings.
     */
    public static void showConfirm(String name, String text, int modes, ActionListener listener) {
        end();
        instance.setMessageMode(true);
        instance.name = name;
        instance.messageLabel.setTitle(text);
        instance.buttons = 10;
        instance.listener = listener;
        instance.show(currentScreen());
    }

    /**
     * Prefers the description over the subtitle; with buttons 0 both are null.
     */
    public final String getLabel() {
        String description = getDescription();
        return null != description ? description : getSubtitle();
    }

    /**
     * Flag 4 wins over flag 8 when both are set.
     */
    public final String getSubtitle() {
        if (BitFlags.hasAnyFlags(buttons, 4))
            return "cancel";
        if (BitFlags.hasAnyFlags(buttons, 8))
            return "no";
        return null;
    }

    /**
     * Flag 1 wins over flag 2 when both are set.
     */
    public final String getDescription() {
        if (BitFlags.hasAnyFlags(buttons, 1))
            return "ok";
        if (BitFlags.hasAnyFlags(buttons, 2))
            return "yes";
        return null;
    }

    public final String getValue() {
        return null;
    }

    public final String getTitle() {
        return "";
    }

    /**
     * Returns the name given to the last showConfirm, or null after showAlert; showMessage does
     * not change it.
     */
    public static String getName() {
        return instance.name;
    }

    public final void onCommand(Object from, String success) {
        dispatchChoice(success);
    }

    public final void onTimer(int timerId) {
        detach();
    }

    /**
     * Codes -7, -6 and -5 are the values BaseCanvas.mapKeyCode gives for the first soft key, the
     * second soft key and the select key; each dispatches the matching label, and a key with no
     * label falls through to the superclass.
     */
    public final boolean onKeyPressed(int key) {
        if (messageLabel.isVisible()) {
            switch (key) {
                case -7:
                    if (dispatchChoice(getDescription()))
                        return true;
                    break;
                case -6:
                    if (dispatchChoice(getSubtitle()))
                        return true;
                    break;
                case -5:
                    if (dispatchChoice(getLabel()))
                        return true;
            }
        }
        return super.onKeyPressed(key);
    }

    /**
     * In message mode the text wraps at four sixths of the canvas width, and all four edges are
     * anchored to the canvas centre, offset by half the size. For a 240 px wide canvas the wrap
     * width is 160, and a size of 100 by 40 gives offsets -50, -20, 50, 20.
     */
    protected final void onLayout() {
        super.onLayout();
        final Rect cBounds = getCanvas().getBounds();

        if (messageLabel.isVisible()) {
            TextLayout layout = TextLayout.create(messageLabel.text, 4 * cBounds.width / 6, messageLabel.isRtl(), messageLabel.align, messageLabel.font, true);
            final Size size = layout.getSize();
            // The size grows by the insets of both the dialog and the label, plus 10 px across and
            // 5 px down.
            size.expand(this.getContentInsets().horizontal() + messageLabel.getContentInsets().horizontal() + 10, this.getContentInsets().vertical() + messageLabel.getContentInsets().vertical() + 5);
            setFlags(Graphics.HCENTER, Graphics.VCENTER, Graphics.HCENTER, Graphics.VCENTER);
            setOffsets(- size.width / 2, - size.height / 2, size.width / 2, size.height / 2);
        } else {
            progress.getAnimation();
            final Rect bounds = Rect.align(cBounds, new Size(0, 0), Graphics.HCENTER | Graphics.VCENTER);
            setFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.TOP);
            setOffsets(bounds.x, bounds.y, bounds.right(), bounds.bottom());
            new Thread(progress).start();
        }
    }

    /**
     * Accepts only a non-null label equal to one of the current button texts. It detaches before
     * calling the listener, so a dialog the listener shows is not detached afterwards.
     */
    private boolean dispatchChoice(String label) {
        if (null != label && (label.equals(getLabel()) || label.equals(getDescription()) || label.equals(getSubtitle()))) {
            detach();
            if (null != listener)
                listener.onCommand(this, label);
            return true;
        }
        return false;
    }

    /**
     * Sets the font and skin used by the message of this dialog and of every later one.
     */
    public static void setContent(Font font, String skinKey) {
        instance.messageLabel.setFont(font);
        instance.messageLabel.setSkinKey(skinKey);
    }

    private void setMessageMode(boolean messageMode) {
        // The argument is not read; message mode is always switched on and progress hidden.
        messageLabel.setVisible(true);
        progress.setVisible(false);
    }
}
