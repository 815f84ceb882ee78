/*
 * Draws a fill whose visible part grows as position rises toward extent. Layout builds a viewport
 * from the fillAlign bits and records how far it could grow. computeScrolledBounds grows it in
 * proportion to position. Painting clips to that rectangle while drawing the fill over the whole
 * inset area, so only the revealed part shows.
 */
package app.ui;

import app.style.Point;
import app.style.Rect;
import app.util.BitFlags;
import app.widget.Drawable;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;

public final class ProgressBar extends ActiveWidget {
	private Rect viewport, lastViewport;
	private int position, extent, overflowX, overflowY, step;
	private ContentHolder fillContent;
	private int fillInset;
	private byte fillAlign;

	public ProgressBar(Drawable content, Drawable fillContent, int x) {
		applyStyle(content);
		this.fillContent = new ContentHolder(fillContent);
		// The default fillAlign of 4 gives a zero-width viewport at the left edge that spans the
		// full height.
		position = extent = fillInset = 0;
		fillAlign = 4;
		step = 1;
		viewport = new Rect();
	}

	public ProgressBar(String content, String fillContent, int x) {
		setSkinKey(content);
		this.fillContent = new ContentHolder(fillContent);
		position = extent = fillInset = 0;
		fillAlign = 4;
		step = 1;
		viewport = new Rect();
	}

	protected final void onLayout() {
		super.onLayout();
		layoutViewport();
	}

	/**
	 * Builds the viewport from fillAlign inside the bounds inset by fillInset. The overflow
	 * fields keep the largest gap between the viewport and the bounds on each axis.
	 */
	private void layoutViewport() {
		Rect bounds = getPaddedBounds();
		bounds.deflate(fillInset);
		// A fresh Rect, so the offsets below place it absolutely rather than adding to the old
		// position.
		viewport = new Rect();
		// With neither bit 1 nor bit 4 set, the viewport takes the full width. Otherwise it starts
		// zero wide and grows only through the overflow. Bits 2 and 8 do the same for the height.
		if (!BitFlags.hasAnyFlags(fillAlign, 5)) {
			viewport.width = bounds.width;
		}
		if (!BitFlags.hasAnyFlags(fillAlign, 10)) {
			viewport.height = bounds.height;
		}
		if (BitFlags.hasAllBits(fillAlign, (byte) 1)) {
			if (BitFlags.hasAllBits(fillAlign, (byte) 4)) {
				viewport.offset(bounds.centerX(true), 0);
			} else {
				viewport.offset(bounds.right(), 0);
			}
		} else {
			viewport.offset(bounds.x, 0);
		}
		if (BitFlags.hasAllBits(fillAlign, (byte) 2)) {
			if (BitFlags.hasAllBits(fillAlign, (byte) 8)) {
				viewport.offset(0, bounds.centerY(true));
			} else {
				viewport.offset(0, bounds.bottom());
			}
		} else {
			viewport.offset(0, bounds.y);
		}
		// For example, a zero-width viewport at the left of a 200-wide area gives overflowX 200.
		overflowX = Math.max(viewport.x - bounds.x, bounds.right()
					- viewport.right());
		overflowY = Math.max(viewport.y - bounds.y, bounds.bottom()
					- viewport.bottom());
	}

	private Rect computeScrolledBounds() {
		Rect rect = new Rect(viewport);
		// Each axis grows by overflow * position / extent. With overflow 200, position 25 and
		// extent 100 that is 50. With an extent of 0 or less, the bare viewport is returned
		// unclipped.
		if (extent > 0) {
			rect.inflateXY((overflowX > 0 ? Math.max(0, overflowX * position / extent) : 0),
						(overflowY > 0 ? Math.max(0, overflowY * position / extent) : 0));
			rect.intersect(getPaddedBounds());
		}
		return rect;
	}

	protected final void paintContent(Graphics g, Point offset) {
		super.paintContent(g, offset);
		// The caller's clip is saved here and put back once the fill is drawn.
		Rect clip = GraphicsUtil.getClipRect(g);
		Rect scrolledBounds = computeScrolledBounds();
		scrolledBounds.offsetBy(offset);
		GraphicsUtil.clipToRect(g, scrolledBounds);
		// The fill is drawn across the whole inset area, not just the clip, so its image stays in
		// place while more of it is revealed.
		scrolledBounds.set(getLocalRect());
		scrolledBounds.offsetBy(offset);
		scrolledBounds.deflate(fillInset);
		fillContent.drawContent(g, scrolledBounds);
		GraphicsUtil.setClipToRect(g, clip);
	}

	public final void advance() {
		setPosition(position + step);
	}

	public final void setAlignFlags(byte flags) {
		fillAlign = flags;
		layoutViewport();
	}

	public final void setPosition(int pos) {
		position = pos;
		Rect bounds = computeScrolledBounds();
		// The last revealed rectangle is cached so that a position change only repaints when it
		// alters what shows.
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
		// A new extent changes the scale, so the layout is rebuilt and the position starts again
		// from 0.
		setPosition(0);
	}

}
