/*
 * Steps a sprite through its frames by chaining paints. Each paint queues this item with the
 * display's callSerially. run then resets or advances the frame and requests another repaint, so
 * frames continue for as long as the item is visible and painted.
 */
package app.ui;

import app.style.Point;
import app.widget.Sprite;
import javax.microedition.lcdui.Graphics;

import persiasoft.microedition.midlet.PersiaMidlet;

public final class TickerItem extends Widget implements Runnable {
	private Sprite animation;
	private boolean pendingStart;

	public TickerItem() {
		animation = null;
		pendingStart = true;
	}

	protected final void paintContent(Graphics g, Point offset) {
		PersiaMidlet.getDisplay().callSerially(this);
	}

	public final void end() {
	}

	public final Sprite getAnimation() {
		return null;
	}

	public final void run() {
		if (!isVisible() || animation == null)
			return;
		// A frame of -1 starts the sprite over at frame 0.
		if (animation.getFrame() == -1) {
			animation.setFrame(0);
			if (pendingStart == false)
				;
		} else {
			animation.advanceFrame();
		}
		repaintBounds();
	}
}
