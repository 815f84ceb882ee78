/*
 * Scrolls content larger than its padded area, keeping one clamped offset per axis in a
 * ScrollRangePair and mirroring it on a horizontal and a vertical ScrollBar. Moves come from keys,
 * bar events, pointer drags and FlingAnimator flings, and all of them pass through scrollTo and
 * moveBar. Bars the panel creates itself are laid out and painted by it in ARROW_SIZE strips; bars
 * passed in or set later are not. Subclasses supply getContentSize, from which updateRanges
 * derives each range once layout has run.
 */
package app.ui;

import callback.ChangeListener;
import callback.KeyRepeatListener;
import app.style.Insets;
import app.style.Point;
import app.style.Rect;
import app.style.Size;
import app.util.BitFlags;
import app.util.ListenerRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ScrollPanel extends ActiveWidget implements
			KeyRepeatListener, ChangeListener, PointerTarget {
	private ScrollRangePair positions;
	protected ScrollBar vScrollBar;
	private ScrollBar hScrollBar;
	private int stepSize;
	/**
	 * Set by onPointerReleased and cleared by stopFling. A new press stops any fling that is still
	 * running.
	 */
	protected FlingAnimator flingAnimation;
	private boolean autoScroll = true;
	/**
	 * The last pointer point in root coordinates; each drag scrolls by the change from it.
	 */
	int pressX, pressY;
	/**
	 * The own flags say whether this panel created the bar, and with it whether the panel lays
	 * out, paints and makes room for it.
	 */
	private boolean ownsVScrollBar = false, ownsHScrollBar = false, snapping = false;
	private static int ARROW_SIZE = 5;

	public ScrollPanel() {
		this(null, null);
	}

	public ScrollPanel(ScrollBar hbar, ScrollBar vbar) {
		if (hbar == null) {
			hbar = new ScrollBar(true);
			ownsHScrollBar = true;
		}
		if (vbar == null) {
			vbar = new ScrollBar(false);
			ownsVScrollBar = true;
		}

		stepSize = 20;
		positions = new ScrollRangePair();
		hScrollBar = hbar;
		// The bars start hidden, and the panel listens to them so that moving a bar scrolls the
		// panel.
		hScrollBar.setVisible(false);
		hScrollBar.addListener(this);
		vScrollBar = vbar;
		vScrollBar.setVisible(false);
		vScrollBar.addListener(this);
	}

	protected abstract Size getContentSize();

	protected void onLayout() {
		super.onLayout();
		vScrollBar.setStepSmall(stepSize);
		hScrollBar.setStepSmall(stepSize);
		Rect bounds = getPaddedBounds();
		// The large step equals getExtent, so paging from the bar moves the same distance as
		// paging with the keys.
		vScrollBar.setStepLarge(bounds.height - 1);
		hScrollBar.setStepLarge(bounds.width - 1);
		if (ownsHScrollBar) {
			getBar(true).setArea(getBarRect(true));
		}
		if (ownsVScrollBar) {
			getBar(false).setArea(getBarRect(false));
		}
	}

	public final int getOffsetX() {
		return getOffset(true);
	}

	public final int getOffsetY() {
		return getOffset(false);
	}

	/**
	 * Reserves ARROW_SIZE at the bottom for the horizontal bar, and at the left (right to left) or
	 * right for the vertical bar.
	 */
	public final Insets getContentInsets() {
		final Insets insets = super.getContentInsets();
		if (ownsHScrollBar && hScrollBar.isVisible()) {
			insets.max(0, 0, 0, ARROW_SIZE);
		}
		if (ownsVScrollBar && vScrollBar.isVisible()) {
			if (isRtl()) {
				insets.max(ARROW_SIZE, 0, 0, 0);
			} else {
				insets.max(0, 0, ARROW_SIZE, 0);
			}
		}
		return insets;
	}

	protected final int getExtent(boolean horizontal) {
		if (horizontal)
			return getPaddedBounds().width - 1;
		return getPaddedBounds().height - 1;
	}

	public final ScrollBar getBar(boolean horizontal) {
		if (horizontal) {
			return hScrollBar;
		}
		return vScrollBar;
	}

	public final int getOffset(boolean horizontal) {
		return positions.getScrollPosition(horizontal);
	}

	private Rect getBarRect(boolean horizontal) {
		Rect bounds = getLocalRect();
		if (horizontal && ownsHScrollBar) {
			bounds.height = ARROW_SIZE;
			bounds.y = bounds.bottom() - ARROW_SIZE + 1;
		} else if (!horizontal && ownsVScrollBar) {
			bounds.width = ARROW_SIZE;
			if (!isRtl())
				bounds.x = bounds.right() - ARROW_SIZE + 1;
		}
		return bounds;
	}

	public final int getRange(boolean horizontal) {
		return positions.getRange(horizontal);
	}

	public void onEvent(Widget source, int event, int value) {
		// moveBar and setBarRange register the bar around their own updates to it, so events a bar
		// sends back in response are ignored here instead of looping back into scrollTo.
		if (ListenerRegistry.getInstance().isRegisteredMask(source, event))
			return;
		switch (event) {
		case 4: // horizontal scroll
			if (source == hScrollBar) {
				// The bar has already clamped its position, so the panel adopts that value and
				// passes the move type on to its own listeners.
				scrollTo(true, (byte) value, hScrollBar.getPosition());
			}
			return;

		case 3: // vertical scroll
			if (source == vScrollBar) {
				scrollTo(false, (byte) value, vScrollBar.getPosition());
			}
			return;

		default:
			return;

		}
	}

	/**
	 * On fling end (51) in right-to-left mode, after a vertical fling, the
	 * horizontal range is recomputed. The offset is shifted by the range growth so that the same
	 * content stays in view.
	 */
	public void onAnimationEvent(Object source, int event) {
		if ((source == flingAnimation)
					&& (event == 51)) {
			if (isRtl() && !flingAnimation.horizontal) {
				int oldOffset = getOffset(true);
				int oldRange = getRange(true);
				updateRanges((byte) 2);
				// For example, if the range grew from 100 to 150, an offset of 40 becomes 90.
				scrollTo(true, (byte) 0, oldOffset
							+ (getRange(true) - oldRange));
			}
		}
	}

	public boolean onKeyPressed(int key) {
		switch (key) {
		case Canvas.LEFT:
			// Left and right page horizontally only when there is horizontal range; otherwise the
			// key falls through to the superclass.
			if (getRange(true) > 0) {
				scrollTo(true, (byte) 4, 0);
				return true;
			}
			break;

		case Canvas.RIGHT:
			if (getRange(true) > 0) {
				scrollTo(true, (byte) 5, 0);
				return true;
			}
			break;

		case Canvas.UP:
			scrollTo(false, (byte) 3, 0);
			return true;

		case Canvas.DOWN:
			scrollTo(false, (byte) 1, 0);
			return true;

		case Canvas.KEY_NUM1:
			// Keys 1 and 7 page up and down, 3 jumps to the top and 9 to the bottom.
			scrollTo(false, (byte) 4, 0);
			return true;

		case Canvas.KEY_NUM7:
			scrollTo(false, (byte) 5, 0);
			return true;

		case Canvas.KEY_NUM3:
			scrollTo(false, (byte) 7, 0);
			return true;

		case Canvas.KEY_NUM9:
			scrollTo(false, (byte) 6, 0);
			return true;
		}
		return super.onKeyPressed(key);
	}

	/**
	 * A held key repeats its press action, so each of these keys goes on scrolling while it is
	 * held.
	 */
	public final boolean onKeyRepeated(int key) {
		switch (key) {
		case Canvas.UP:
		case Canvas.DOWN:
		case Canvas.RIGHT:
		case Canvas.LEFT:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM9:
			onKeyPressed(key);
			return true;
		}
		return super.onKeyRepeated(key);
	}

	protected void paintContent(Graphics g, Point offset) {
		super.paintContent(g, offset);
		if (ownsHScrollBar && hScrollBar.isVisible()) {
			getBar(true).paintAt(g, offset);
		}
		if (ownsVScrollBar && vScrollBar.isVisible()) {
			getBar(false).paintAt(g, offset);
		}
	}

	public final boolean repaintArea(int x, int y, int w, int h) {
		Rect visibleArea = getLocalRect();
		// Repaint requests are clipped to the panel's own area before being passed up.
		visibleArea.intersect(new Rect(x, y, w, h));
		return super.repaintArea(visibleArea.x, visibleArea.y, visibleArea.width,
					visibleArea.height);
	}

	public final boolean scrollIntoView(Rect parentArea, Rect childArea,
				byte options) {
		if ((parentArea == null) || (childArea == null)) {
			return false;
		}
		// Only the vertical axis is adjusted. Nothing moves when the first area lies within the
		// second.
		if ((parentArea.y < childArea.y)
					|| (parentArea.bottom() > childArea.bottom())) {
			int offset = 0;
			switch (options) {
			case 2:
				// Option 2 lines up the top edges.
				offset = parentArea.y - childArea.y;
				break;
			case 1:
				// Option 1 lines up the tops when the first area's bottom fits; if its top does
				// not start below, it centres the two. Otherwise it falls through to option 4,
				// which lines up the bottom edges. Any other option leaves the offset at 0, so
				// nothing scrolls.
				if (parentArea.bottom() <= childArea.bottom()) {
					if (parentArea.y < childArea.y) {
						offset = parentArea.y - childArea.y;
					} else {
						offset = parentArea.centerY(true)
									- childArea.centerY(true);
					}
					break;
				}
			case 4:
				offset = parentArea.bottom() - childArea.bottom();
				break;
			}
			scrollBy(false, offset);
		}
		return true;
	}

	protected final void scrollTo(boolean horizontal, byte type, int position) {
		int existing = getOffset(horizontal);
		byte limit = 0;
		// Types mean the same as in ScrollBar.scrollTo, except that paging uses the padded extent
		// and steps use stepSize. The limit code is passed on to moveBar.
		switch (type) {
		case 0:
			existing = position;
			limit = 0;
			break;
		case 4:
			existing -= getExtent(horizontal);
			limit = 2;
			break;
		case 5:
			existing += getExtent(horizontal);
			limit = 4;
			break;
		case 6:
			existing = getRange(horizontal);
			limit = 5;
			break;
		case 7:
			existing = 0;
			limit = 3;
			break;
		case 3:
			existing -= stepSize;
			limit = 2;
			break;
		case 1:
			existing += stepSize;
			limit = 4;
			break;
		}
		moveBar(horizontal, limit, existing);
		// Listeners are told about every call, even when moveBar made no change.
		notifyListeners(horizontal ? 4 : 3, type);
	}

	protected void moveBar(boolean horizontal, byte limit, int offset) {
		// This compares against the requested offset before clamping, so a request past the end
		// still reaches the range, which clamps it.
		if (getOffset(horizontal) == offset)
			return;
		positions.setScrollPosition(horizontal, offset);
		ListenerRegistry.getInstance().register(getBar(horizontal), -1);
		// The bar is set from the clamped offset, and registering it first keeps its event from
		// coming back through onEvent.
		getBar(horizontal).setPosition(getOffset(horizontal));
		ListenerRegistry.getInstance().unregister(getBar(horizontal));
		repaintBounds();
	}

	protected final void scrollBy(boolean horizontal, int offset) {
		if (offset != 0) {
			scrollTo(horizontal, (byte) 0, getOffset(horizontal)
						+ offset);
		}
	}

	public final void setStepSize(int size) {
		stepSize = size;
	}

	public final void setBar(boolean horizontal, ScrollBar bar) {
		if (horizontal) {
			hScrollBar = bar;
			ownsHScrollBar = false;
		} else {
			vScrollBar = bar;
			ownsVScrollBar = false;
		}
		// The panel adds itself as a listener only if it is not one already, so a bar is never
		// added twice.
		if ((bar.listeners.indexOf(this) == -1)) {
			bar.addListener(this);
		}
		// The new bar has not seen the current ranges, so both are pushed to it again.
		updateRanges((byte) 3);
	}

	public final void setBarRange(boolean horizontal, int range,
				boolean backToStart) {
		positions.setRange(horizontal, range, backToStart);
		ListenerRegistry.getInstance().register(getBar(horizontal), -1);
		getBar(horizontal).setRange(range, backToStart);
		ListenerRegistry.getInstance().unregister(getBar(horizontal));
		// Reapplying the current offset tells listeners about any clamping the new range caused.
		scrollTo(horizontal, (byte) 0, getOffset(horizontal));
	}

	public final void setRanges(int hRange, int vRange, boolean backToStart) {
		setBarRange(true, hRange, backToStart);
		setBarRange(false, vRange, backToStart);
	}

	public final void setOffset(boolean horizontal, int value) {
		scrollTo(horizontal, (byte) 0, value);
	}

	public final void setAutoScroll(boolean b) {
		autoScroll = b;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	protected final boolean updateRanges() {
		return updateRanges((byte) 3);
	}

	/**
	 * Does nothing before layout. Axes 3 updates both ranges, 2 updates only the horizontal
	 * range and 1 updates only the vertical range. Each range is content minus view and never goes
	 * below 0.
	 */
	private boolean updateRanges(byte axes) {
		if (!isLaidOut()) {
			return false;
		}
		Rect bounds = getPaddedBounds();
		Size size = getContentSize();
		if (BitFlags.hasAllFlags(axes, 3)) {
			// For example, content 300 wide in a padded area 200 wide gives a horizontal range of
			// 100.
			setRanges(size.width - bounds.width, size.height
						- bounds.height, false);
		} else if (BitFlags.hasAnyBits(axes, (byte) 2)) {
			setBarRange(true, size.width - bounds.width, false);
		} else if (BitFlags.hasAnyBits(axes, (byte) 1)) {
			setBarRange(false, size.height - bounds.height, false);
		}
		return true;
	}

	public PointerTarget onPointerPressed(int x, int y) {
		// A touch halts any running fling before the new gesture starts.
		stopFling();
		Point mapped = fromRootPoint(new Point(x, y));
		Rect bounds = getPaddedBounds();
		// The panel takes pointer focus only for presses inside its padded area; elsewhere it
		// returns null.
		if (bounds.containsPoint(mapped)) {
			pressX = x;
			pressY = y;
			return this;
		}
		return null;
	}

	public boolean onPointerReleased(int x, int y) {
		if (!isPointerFocused())
			return false;
		if (isAutoScroll()) {
			// The fling follows the axis with the larger press-to-release travel. Only a drag
			// velocity above 2000 starts one, at half that speed.
			boolean horizontal = (Math.abs(FocusManager.getPressX() - x) > Math
						.abs(FocusManager.getPressY() - y));
			long velocity = FocusManager.getDragVelocity(horizontal);
			if (Math.abs(velocity) > 2000L) {
				flingAnimation = FlingAnimator.create(this, horizontal, velocity
							/ 2L, 30, this);
				flingAnimation.start();
			}
		}
		return true;
	}

	public boolean onPointerDragged(int x, int y) {
		if (!isPointerFocused())
			return false;
		// The content moves against the pointer: dragging 10 pixels left raises the horizontal
		// offset by 10.
		scrollBy(true, pressX - x);
		scrollBy(false, pressY - y);
		// The stored point is updated so that each drag event applies only its own movement.
		pressX = x;
		pressY = y;
		return true;
	}

	public final void stopFling() {
		if (flingAnimation != null) {
			// stop waits for the fling thread to end before the field is cleared.
			flingAnimation.stop();
			flingAnimation = null;
		}
	}
}
