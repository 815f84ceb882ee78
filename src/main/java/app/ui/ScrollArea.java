package app.ui;

import app.style.Point;
import app.style.Rect;
import app.util.BitFlags;
import app.widget.Drawable;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;

/**
 * Shows a second content inside a viewport that moves as position goes from 0 to extent, clipped
 * to the local bounds.
 */
public final class ScrollArea extends ActiveWidget {
	private Rect viewport, lastViewport;
	private int position, extent, overflowX, overflowY, step;
	private ContentHolder content2;
	private int scrollOffset;
	private byte alignFlags2;

	public ScrollArea(Drawable content, Drawable content2, int x) {
		applyStyle(content);
		this.content2 = new ContentHolder(content2);
		position = extent = scrollOffset = 0;
		alignFlags2 = 4;
		step = 1;
		viewport = new Rect();
	}

	public ScrollArea(String content, String content2, int x) {
		setText(content);
		this.content2 = new ContentHolder(content2);
		position = extent = scrollOffset = 0;
		alignFlags2 = 4;
		step = 1;
		viewport = new Rect();
	}

	protected final void onLayout() {
		super.onLayout();
		layoutViewport();
	}

	/**
	 * Builds the viewport from alignFlags2 inside the bounds inset by scrollOffset. The overflow
	 * fields keep the largest gap between the viewport and the bounds on each axis.
	 */
	private void layoutViewport() {
		Rect bounds = getPaddedBounds();
		bounds.deflate(scrollOffset);
		viewport = new Rect();
		// When neither flag 1 nor flag 4 is set, the viewport takes the full width. Otherwise its
		// width stays 0 and it is anchored by the offsets below.
		if (!BitFlags.hasAnyFlags(alignFlags2, 5)) {
			viewport.width = bounds.width;
		}
		if (!BitFlags.hasAnyFlags(alignFlags2, 10)) {
			viewport.height = bounds.height;
		}
		if (BitFlags.hasAllBits(alignFlags2, (byte) 1)) {
			if (BitFlags.hasAllBits(alignFlags2, (byte) 4)) {
				viewport.offset(bounds.centerX(true), 0);
			} else {
				viewport.offset(bounds.right(), 0);
			}
		} else {
			viewport.offset(bounds.x, 0);
		}
		if (BitFlags.hasAllBits(alignFlags2, (byte) 2)) {
			if (BitFlags.hasAllBits(alignFlags2, (byte) 8)) {
				viewport.offset(0, bounds.centerY(true));
			} else {
				viewport.offset(0, bounds.bottom());
			}
		} else {
			viewport.offset(0, bounds.y);
		}
		// For example, if bounds.x is 0, bounds.right() is 100 and the viewport is a 0-wide rect
		// at 50, overflowX is max(50, 50) = 50.
		overflowX = Math.max(viewport.x - bounds.x, bounds.right()
					- viewport.right());
		overflowY = Math.max(viewport.y - bounds.y, bounds.bottom()
					- viewport.bottom());
	}

	private Rect computeScrolledBounds() {
		Rect rect = new Rect(viewport);
		// A zero extent would divide by zero, so in that case the viewport is returned unscaled
		// and unclipped.
		if (extent > 0) {
			// Grows by the overflow scaled by position/extent. With overflowX 50, position 3 and
			// extent 6, each side grows by 25.
			rect.inflateXY((overflowX > 0 ? Math.max(0, overflowX * position / extent) : 0),
						(overflowY > 0 ? Math.max(0, overflowY * position / extent) : 0));
			rect.intersect(getPaddedBounds());
		}
		return rect;
	}

	protected final void paintContent(Graphics g, Point offset) {
		super.paintContent(g, offset);
		// The caller's clip is saved here so it can be put back after drawing through the scrolled
		// rect.
		Rect clip = GraphicsUtil.getClipRect(g);
		Rect scrolledBounds = computeScrolledBounds();
		scrolledBounds.offsetBy(offset);
		GraphicsUtil.clipToRect(g, scrolledBounds);
		scrolledBounds.set(getLocalRect());
		scrolledBounds.offsetBy(offset);
		scrolledBounds.deflate(scrollOffset);
		content2.drawContent(g, scrolledBounds);
		GraphicsUtil.setClipToRect(g, clip);
	}

	public final void advance() {
		setPosition(position + step);
	}

	public final void setAlignFlags(byte flags) {
		alignFlags2 = flags;
		layoutViewport();
	}

	/**
	 * Repaints only when the scrolled rect differs from the one last painted, so repeated advances
	 * that do not move it cost nothing.
	 */
	public final void setPosition(int pos) {
		position = pos;
		Rect bounds = computeScrolledBounds();
		if (lastViewport != null
					&& lastViewport.x == bounds.x && lastViewport.y == bounds.y
					&& lastViewport.width == bounds.width
					&& lastViewport.height == bounds.height) {
			return;
		}
		lastViewport = bounds;
		repaintBounds();
	}

	public final void setExtent(int ext) {
		extent = ext;
		layoutViewport();
		// A new extent changes the scale, so the position restarts at 0 and the bounds are
		// computed again.
		setPosition(0);
	}

}

// file end
