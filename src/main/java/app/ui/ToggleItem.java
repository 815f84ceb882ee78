package app.ui;

import app.style.Rect;
import javax.microedition.lcdui.Canvas;

public final class ToggleItem extends Button {
	boolean toggled;

	public ToggleItem(String caption) {
		super(caption);
		toggled = false;
	}

	public final boolean isToggled() {
		return toggled;
	}

	/**
	 * A square as tall as the item. It sits at the right edge when right to left and at the left edge
	 * otherwise.
	 */
	protected final Rect getContentBoundsForDraw() {
		Rect toggleBounds = getPaddedBounds();
		if (isRtl()) {
			toggleBounds.x = toggleBounds.right() - toggleBounds.height;
		}
		toggleBounds.width = toggleBounds.height;
		return toggleBounds;
	}

	protected final Rect getHintBounds() {
		Rect bounds = getTextBounds();
		bounds.inflateXY(1, -1);
		return bounds;
	}

	/**
	 * The text takes the width left after the square. When left to right it starts right of the
	 * square, and it is inset by 1 on the left and right.
	 */
	protected final Rect getTextBounds() {
		Rect bounds = getPaddedBounds();
		bounds.width -= getContentBoundsForDraw().width;
		if (!isRtl()) {
			bounds.x = getContentBoundsForDraw().right();
		}
		bounds.grow(-1, 0, -1, 0);
		return bounds;
	}

	public final boolean onKeyPressed(int key) {
		switch (key) {
		case Canvas.FIRE:
			setToggled(true);
			return true;

		default:
			return super.onKeyPressed(key);

		}
	}

	public final void onFocusGained() {
		super.onFocusGained();
	}

	/**
	 * Setting the current state again is a no-op, so no action, event or repaint fires twice.
	 */
	public final void setToggled(boolean t) {
		if (t == toggled)
			return;
		toggled = t;
		fireAction();
		// 7 when checked, 8 when unchecked
		fireEvent(t ? 7 : 8);
		repaintBounds();
	}

	/**
	 * A hit within the item always turns it on and never off.
	 */
	public final boolean onPointerReleased(int px, int py) {
		if (super.onPointerReleased(px, py)) {
			setToggled(true);
			return true;
		}
		return false;
	}

	public boolean usesCheckedContent() {
		return toggled;
	}
}
