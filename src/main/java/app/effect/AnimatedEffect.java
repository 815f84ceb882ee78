/*
 * Runs a frame-by-frame transition over a widget. begin stores the widget and its canvas, captures
 * the canvas pixels under the target area and a snapshot of the widget, then calls the subclass's
 * prepare and a first advance. Each paint draws one frame through paintEffect and queues run with
 * Display.callSerially. run advances again and adds speed to progress, or calls end once advance
 * returns false. end repaints the target area and drops the images and the canvas.
 */
package app.effect;

import app.style.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import persiasoft.microedition.midlet.PersiaMidlet;

import app.ui.BaseCanvas;
import app.ui.Widget;

public abstract class AnimatedEffect implements Runnable {
    private boolean active;
    private int progress;      // progress of the effect
    protected int speed;      // speed of the effect

    protected Image movingImage;
    protected Image backgroundImage;

    protected BaseCanvas view;
    protected Widget screen;

    byte mode; // defines the screen area to be effectified

    protected abstract void prepare();

    public abstract boolean advance();

    protected abstract void paintEffect(Graphics g);

    public AnimatedEffect(int speed, byte mode) {
        this.speed = speed;
        this.mode = 1;  // the mode parameter is not used
        progress = 0;
        active = false;
    }

    public final void begin(Widget screen) {
        this.screen = screen;
        progress = 0;
        // view must be set before getTarget, because mode 8 reads the canvas bounds.
        view = screen.getCanvas();

        Rect target = getTarget();
        if (view != null && target != null) backgroundImage = view.captureImage(target);

        movingImage = screen.createSnapshot();

        active = true;
        prepare();
        advance();
    }

    public final void end() {
        if (active) {
            active =false;
            progress = 0;
            Rect target = getTarget();
            if (view != null && target != null) view.repaintRegion(target);
            movingImage = null;
            backgroundImage = null;
            view = null;
        }
    }

    /**
     * Resolves mode to a rectangle in root coordinates: 1 is the widget itself, 2 its parent, 4
     * its root and 8 the whole canvas. It gives null when there is no widget, when the needed
     * owner is missing, or for any other mode value.
     */
    public final Rect getTarget() {
        if (null != screen) {
            switch (mode) {
            case 1:
                return screen.toRootRect(screen.getLocalRect());
            case 2:
                Widget parent = screen.getParent();
                if (parent != null) return parent.toRootRect(parent.getLocalRect());
                break;
            case 4:
                Widget root = screen.getRoot();
                if (root != null) return root.toRootRect(root.getLocalRect());
                break;
            case 8:
                if (view != null) return view.getBounds();
                break;
            }
        }
        return null;
    }

    public final boolean isActive() {
        return active;
    }

    public final void paint(Graphics g) {
        paintEffect(g);
        PersiaMidlet.getDisplay().callSerially(this);
    }

    public void run() {
        if (active && advance()) {
            progress += speed;
        } else end();
    }
}
