/*
 * Serves as the base of the app's canvases: subclasses draw in paintContent, while paint hands
 * drawing to an Effect for as long as that effect runs. Key presses and repeats are offered to a
 * KeyHandler as the raw code, then the code from mapKeyCode, then the game action, and reach the
 * Canvas defaults only if none of them is handled. A ContentHolder theme supplies the drawable
 * whose insets become the padding. showNotify, hideNotify and makeCurrent drive the effect as the
 * canvas is shown and hidden.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import persiasoft.microedition.midlet.PersiaMidlet;

import app.effect.Effect;
import callback.KeyHandler;
import app.style.Insets;
import app.style.Rect;
import app.style.SubImage;
import app.widget.Drawable;

public abstract class BaseCanvas extends Canvas {

    private Effect manager;
    private ContentHolder theme;
    private KeyHandler keyHandler;

    public BaseCanvas() {
        this(null);
    }

    public BaseCanvas(Effect effect) {
        manager = effect;
        theme = new ContentHolder();
        keyHandler = null;
    }

    public final ContentHolder getTheme() {
        return theme;
    }

    public final Rect getBounds() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Canvas bounds minus the padding.
     */
    public final Rect getLocalBounds() {
        final Rect bounds = getBounds();
        bounds.deflateBy(getPadding());
        return bounds;
    }

    /**
     * Zero insets when there is no theme or no theme drawable.
     */
    public Insets getPadding() {
        return theme != null && theme.getDrawable() != null ?
                theme.getDrawable().getInsets() : Insets.zero();
    }

    /**
     * Names are uppercased, so "Soft 1" and "SOFT 1" both map to -7; SEND and END are matched only
     * by name, and an unmatched code is returned unchanged.
     */
    public final int mapKeyCode(int keyCode) {
        String s = "";

        // getKeyName throws for a code that is not a key; the name comparisons then fail and only
        // the numeric codes can match.
        try {
            s = getKeyName(keyCode).toUpperCase();
        } catch (IllegalArgumentException iaex) {}

        if (s.equals("SELECT") || keyCode == -5) {
            return -5;
        } else if (s.equals("SOFT1") || s.equals("SOFT 1") || keyCode == -7) {
            return -7;
        } else if (s.equals("SOFT2") || s.equals("SOFT 2") || keyCode == -6) {
            return -6;
        } else if (s.equals("CLEAR") || keyCode == -8) {
            return -8;
        } else if (s.equals("SEND")) {
            return -10;
        } else if (s.equals("END")) {
            return -11;
        } else return keyCode;
    }

    /**
     * Paints the whole canvas into an offscreen image of canvas size and crops rect out of it;
     * returns null when the crop cannot be loaded.
     */
    public final Image captureImage(final Rect rect) {
        final Image img = Image.createImage(getWidth(), getHeight());

        paintContent(img.getGraphics());

        final SubImage subImage = new SubImage(img, rect);
        if (subImage.load())
            return subImage.getImage();

        return null;
    }

    /**
     * Ends the effect when the canvas is hidden.
     */
    protected void hideNotify() {
        if (null != manager) {
            manager.end();
        }
    }

    /**
     * The first of the three codes that the handler accepts ends the event.
     */
    protected void keyPressed(final int keyCode) {
        if (keyHandler != null
                && (keyHandler.onKeyPressed(keyCode)
                || keyHandler.onKeyPressed(mapKeyCode(keyCode))
                || keyHandler.onKeyPressed(getGameAction(keyCode))))
            return;
        super.keyPressed(keyCode);
    }

    protected void keyRepeated(final int keyCode) {
        if (null != keyHandler) {
            if (keyHandler.onKeyRepeated(keyCode))
                return;
            // Like keyPressed: the raw code, then the mapped code, then the game action.
            if (keyHandler.onKeyRepeated(mapKeyCode(keyCode)))
                return;
            if (keyHandler.onKeyRepeated(getGameAction(keyCode)))
                return;
        }
        super.keyRepeated(keyCode);
    }

    /**
     * While the effect runs, it paints in place of paintContent.
     */
    public final void paint(final Graphics graphics) {
        if (null != manager && manager.isRunning())
            manager.paint(graphics);
        else
            paintContent(graphics);
    }

    protected abstract void paintContent(final Graphics graphics);

    public final void repaintRegion(final Rect region) {
        repaint(region.x, region.y, region.width, region.height);
    }

    public final void applyStyle(final Drawable drawable) {
        theme.setDrawable(drawable);
        repaint();
    }

    public final void setSkinKey(final String text) {
        theme.setSkinKey(text);
        repaint();
    }

    public final void setKeyHandler(final KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    /**
     * Resets the effect only when switching from another BaseCanvas and this canvas has an effect;
     * returns the previous Displayable so the caller can restore it.
     */
    public final Displayable makeCurrent() {
        final Displayable last = PersiaMidlet.getCurrent();
        if (last instanceof BaseCanvas) {
            if (null != manager)
                Effect.reset();
        }
        PersiaMidlet.setCurrent(this);
        return last;
    }

    /**
     * Gives the effect this canvas as its view before advancing it.
     */
    protected void showNotify() {
        if (null != manager) {
            manager.setView(this);
            manager.advance();
        }
    }
}
