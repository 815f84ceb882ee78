/*
 * Run-state holder for effects bound to a canvas: setView attaches the canvas and sets progress to
 * 0, end sets progress to 100 and repaints, and isRunning is true while progress stays below 100.
 */
package app.effect;

import javax.microedition.lcdui.Graphics;

import persiasoft.microedition.midlet.PersiaMidlet;

import app.ui.BaseCanvas;

public abstract class Effect implements Runnable {
    private BaseCanvas view;
    private int progress;

    public abstract boolean advance();

    public final void end() {
        progress = 100;
        if (view != null) {
            view.repaint();
        }
    }

    public static void reset() {
    }

    public final boolean isRunning() {
        if (progress < 100) {
            return true;
        } else {
            return false;
        }
    }

    public final void paint(Graphics g) {
        PersiaMidlet.getDisplay().callSerially(this);
    }

    public final void setView(BaseCanvas v) {
        view = v;
        progress = 0;
    }
}
