/*
 * Holds one scroll position clamped to 0..range, with the range never below 0. With atStart false,
 * the position is kept unless the new range cuts it down: position 80 with a new range of 50
 * becomes 50.
 */
package app.ui;

import app.style.Range;

public final class ScrollRange implements Scrollable {
	private int position;
	private int range;

	public ScrollRange() {
		setRange(0, true);
	}

	public final int getPosition() { return position; }

	public final int getSize() { return range; }

	public final void setPosition(int position) {
		this.position = Range.clamp(position, 0, range);
	}

	public final void setRange(int range, boolean atStart) {
		this.range = Math.max(0, range);
		if (atStart) {
			setPosition(0);
		} else {
			setPosition(Math.min(this.position, range));
		}
	}

}
