/*
 * Pairs two independent ScrollRange models, one per axis, where true selects horizontal and false
 * vertical. Each method forwards to the selected model, which does the clamping.
 */
package app.ui;

public final class ScrollRangePair {
	private Scrollable horizontal = new ScrollRange();
	private Scrollable vertical = new ScrollRange();

	private Scrollable select(boolean horizontal) {
		if (horizontal)
			return this.horizontal;
		return this.vertical;
	}

	public final int getRange(boolean horizontal) {
		return select(horizontal).getSize();
	}

	public final int getScrollPosition(boolean horizontal) {
		return select(horizontal).getPosition();
	}

	public final void setRange(boolean horizontal, int range,
				boolean backToStart) {
		select(horizontal).setRange(range, backToStart);
	}

	public final void setScrollPosition(boolean horizontal, int position) {
		select(horizontal).setPosition(position);
	}

}
