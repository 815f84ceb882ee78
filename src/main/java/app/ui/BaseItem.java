package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.style.Point;
import app.style.Rect;
import app.style.Size;
import unnamed.GraphicsUtil;

/**
 * Scrolling list of rows with one selected row: the base of ColumnTable, ItemView and ListView.
 */
public abstract class BaseItem extends ScrollPanel {
	protected int selectedIndex;
	protected ContentHolder selectionSkin = new ContentHolder();
	protected Scroller marquee = new Scroller();
	protected Point cellSize = new Point(); // y is the row pitch
	protected int lineSpacing;
	protected int focusColor = -1;

	protected BaseItem(ScrollBar h, ScrollBar v) {
		super(h, v);
		setActive(true);
	}

	public abstract int getItemCount();

	protected abstract void paintItem(Graphics g, int row, Rect rect);

	protected void fireAction() {
	}

	/** Top of a row in content pixels. */
	protected int getItemTop(int row) {
		// The pitch is uniform; subclasses with rows of differing height override both getItemTop
		// and getItemHeight.
		return row * cellSize.y;
	}

	protected int getItemHeight(int row) {
		return cellSize.y;
	}

	public Size getContentSize() {
		// The content height is the top of the row after the last one, e.g. 10 rows at 20 px give
		// 200.
		return new Size(getPaddedBounds().width, getItemTop(getItemCount()));
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** how: 0 select only, 1 backwards, 2 forwards; the row is scrolled into view. */
	public boolean moveTo(int index, byte how) {
		// Out-of-range indexes change nothing and return false, so keys at the first or last row
		// go to the parent.
		if (index < 0 || index >= getItemCount())
			return false;
		boolean moved = index != selectedIndex;
		selectedIndex = index;
		marquee.cancel();
		Rect view = getPaddedBounds();
		// Row rectangle in view co-ordinates, after the current scroll offset.
		Rect row = new Rect(view.x, view.y + getItemTop(index) - getOffset(false), view.width, getItemHeight(index));
		scrollIntoView(row, view, (row.y < view.y || row.height > view.height) ? (byte) 2 : (byte) 4);
		repaintBounds();
		// Event 7 is fired only when the selection actually changed.
		if (moved)
			fireEvent(7);
		// Returns false for the row already selected, which lets a tap on it activate the row.
		return moved;
	}

	public final void setFocusImage(String key) {
		selectionSkin.setSkinKey(key);
	}

	public final void setFocusColor(int rgb) {
		focusColor = rgb;
	}

	public final void layout(int lineHeight, int lineSpacing) {
		this.lineSpacing = lineSpacing;
		// The pitch includes the spacing, e.g. 16 + 4 = 20.
		cellSize.y = lineHeight + lineSpacing;
		layout(true);
		updateRanges();
	}

	public final int getRowHeight() {
		return cellSize.y;
	}

	protected void onLayout() {
		super.onLayout();
		updateRanges();
	}

	public void onFocusLost() {
		marquee.cancel();
		repaintBounds();
	}

	public void onFocusGained() {
		repaintBounds();
	}

	/**
	 * UP/DOWN first scroll through a row taller than the view, then move the selection; at the
	 * first or last row they are left to the parent. FIRE activates the selected row.
	 */
	public boolean onKeyPressed(int key) {
		if (key == Canvas.UP || key == Canvas.DOWN) {
			boolean down = key == Canvas.DOWN;
			Rect view = getPaddedBounds();
			int top = getItemTop(selectedIndex) - getOffset(false);
			// While the selected row still reaches past the view's edge in the key's direction,
			// the view scrolls instead of moving the selection.
			if (getItemCount() > 0 && (down ? top + getItemHeight(selectedIndex) > view.height : top < 0)) {
				scrollTo(false, down ? (byte) 1 : (byte) 3, 0);
				return true;
			}
			return moveTo(selectedIndex + (down ? 1 : -1), down ? (byte) 2 : (byte) 1);
		}
		// On an empty list selectedIndex 0 is not below the count, so FIRE goes to the parent.
		if (key == Canvas.FIRE && selectedIndex < getItemCount()) {
			activate();
			return true;
		}
		return super.onKeyPressed(key);
	}

	protected void activate() {
		fireAction();
		fireEvent(10);
	}

	/** Row under a point in this widget's own co-ordinates, or -1. */
	protected int rowAt(int y) {
		// Converted to content co-ordinates by adding the scroll offset.
		int cy = y - getPaddedBounds().y + getOffset(false);
		for (int i = 0; i < getItemCount(); i++)
			if (cy >= getItemTop(i) && cy < getItemTop(i) + getItemHeight(i))
				return i;
		return -1;
	}

	/** A tap (release near the press) selects the row under it, and activates it if it was selected. */
	public boolean onPointerReleased(int x, int y) {
		if (!super.onPointerReleased(x, y))
			return false;
		// A release within 5 px of the press in both axes counts as a tap.
		if (Math.abs(FocusManager.getPressX() - x) < 6 && Math.abs(FocusManager.getPressY() - y) < 6) {
			int row = rowAt(fromRootPoint(new Point(x, y)).y);
			takeFocus();
			// moveTo returns false when the row was already selected, so a second tap activates
			// it.
			if (row >= 0 && !moveTo(row, (byte) 0))
				activate();
		}
		return true;
	}

	protected void paintContent(Graphics g, Point point) {
		super.paintContent(g, point);
		Rect clip = getPaddedBounds();
		clip.offsetBy(point);
		Rect prevClip = GraphicsUtil.getClipRect(g);
		GraphicsUtil.clipToRect(g, clip);
		int offset = getOffset(false);
		for (int i = 0; i < getItemCount(); i++) {
			int top = getItemTop(i) - offset;
			// Rows are ordered by top, so the first row below the view ends the loop.
			if (top >= clip.height)
				break;
			if (top + getItemHeight(i) > 0) {
				// The row is shifted left by the horizontal scroll offset.
				Rect rect = new Rect(clip.x - getOffset(true), clip.y + top, clip.width, getItemHeight(i));
				if (i == selectedIndex && focusColor != -1 && isFocused())
					GraphicsUtil.fillRectOf(g, rect, focusColor);
				paintItem(g, i, rect);
			}
		}
		marquee.paint(g);
		GraphicsUtil.setClipToRect(g, prevClip);
	}
}
