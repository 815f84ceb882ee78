/*
 * Draws a scroll bar and turns key and pointer input into moves of a clamped ScrollRange model.
 * The thumb's size and place come from the widget size, the model range and the position. dragMode
 * records what a press grabbed: 0 nothing, 1 the thumb, 2 the track before it, 3 the track after
 * it. Every move goes through scrollTo. scrollTo sets the model, sends event 4 (horizontal) or 3
 * (vertical) with the move type, and repaints the old and new thumb.
 */
package app.ui;

import app.style.Point;
import app.style.Range;
import app.style.Rect;
import app.style.Size;
import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends ActiveWidget implements PointerTarget, Scrollable {
	private ContentHolder backImage, frontImage, overlayImage;
	private int stepSmall, stepLarge, reserved, minThumb, maxThumb,
				dragMode, dragOffsetX, dragOffsetY;
	private boolean dragDisabled;
	private Scrollable model;
	/**
	 * Flag 32 in the widget flags marks the horizontal orientation.
	 */
	private static int DEFAULT_THUMB_MIN = 8;

	public ScrollBar(boolean horizontal) {
		if (horizontal)
			flags.addFlags(32);
		backImage = frontImage = null;
		model = new ScrollRange();
		stepSmall = 20;
		stepLarge = 2 * stepSmall;
		reserved = 0;
		minThumb = DEFAULT_THUMB_MIN;
		maxThumb = 1000;
		dragDisabled = false;
	}

	public final int getStepLarge() {
		return stepLarge;
	}

	public final int getPosition() {
		return model.getPosition();
	}

	public final int getSize() {
		return model.getSize();
	}

	/**
	 * The track area on the paging side: for mode 2 it runs from the start up to the thumb, for
	 * mode 3 from the thumb's far edge onward. For any other mode it is the whole widget.
	 */
	private Rect computeDragBounds() {
		Rect bounds = getLocalRect();
		if (dragMode == 2) {
			if (isHorizontal()) {
				bounds.width = getThumbBounds().x;
			} else {
				bounds.height = getThumbBounds().y;
			}
		} else if (dragMode == 3) {
			if (isHorizontal()) {
				bounds.x = getThumbBounds().right();
			} else {
				bounds.y = getThumbBounds().bottom();
			}
		}
		return bounds;
	}

	public final Rect getThumbBounds() {
		Rect rect = new Rect();
		if (getSize() > 0) {
			Size size = getBounds();
			if ((isHorizontal()) && (size.width >= 0)) {
				int width, thumbW;
				width = thumbW = size.width;
				// The thumb length is length squared over length plus range. For example, a width
				// of 100 and a range of 300 give 10000 / 400 = 25, which is then clamped to the
				// min and max limits.
				thumbW = (width * width) / (width + getSize());
				thumbW = Range.clamp(thumbW, minThumb, maxThumb);
				rect.setBounds(0, 0, thumbW - 1, size.height - 1);
				// The thumb is placed in proportion to position over range. Position 150 of 300 on
				// a 100-wide bar with a 25-wide thumb gives 150 * 75 / 300 = 37.
				rect.offset(0 + getPosition() * (width - thumbW) / getSize(), 0);
			} else if (size.height >= 0) {
				int height, thumbH;
				height = thumbH = size.height;
				thumbH = Range.clamp(height * height / (height + getSize()), minThumb,
							maxThumb);
				rect.setBounds(0, 0, size.width - 1, thumbH - 1);
				rect.offset(0, 0 + getPosition() * (height - thumbH) / getSize());
			}
		}
		return rect;
	}

	private boolean isHorizontal() {
		return flags.isFlagSet(32);
	}

	public final void disableDrag(boolean disable) {
		dragDisabled = disable;
	}

	protected final void paintContent(Graphics g, Point offset) {
		super.paintContent(g, offset);
		// While the track is being paged, the overlay image marks the pressed side of the track.
		if ((overlayImage != null) && (dragMode > 1)) {
			Rect dragBounds = computeDragBounds();
			dragBounds.offsetBy(offset);
			overlayImage.drawContent(g, dragBounds);
		}
		Rect thumb = getThumbBounds();
		thumb.offsetBy(offset);
		// A grabbed thumb uses the back image when one exists; otherwise the front image is used.
		if ((dragMode == 1) && (backImage != null)) {
			backImage.drawContent(g, thumb);
			return;
		} else if (frontImage != null) {
			frontImage.drawContent(g, thumb);
			return;
		}
	}

	private int scrollTo(byte type, int value) {
		Rect thumbBefore = getThumbBounds();
		int position = getPosition();
		// Types: 0 is absolute, 1 and 3 add or subtract the small step, 5 and 4 add or subtract
		// the large step, 6 goes to the end, 7 to the start, and 2 keeps the current position.
		switch (type) {
		case 0:
			position = value;
			break;
		case 4:
			position -= stepLarge;
			break;
		case 5:
			position += stepLarge;
			break;
		case 3:
			position -= stepSmall;
			break;
		case 1:
			position += stepSmall;
			break;
		case 6:
			position = getSize();
			break;
		case 7:
			position = 0;
			break;
		case 2:
		}
		// The model clamps the position to 0..range, so steps past either end stop there. The
		// value returned is the one requested before that clamping.
		model.setPosition(position);
		notifyListeners(isHorizontal() ? 4 : 3, type);
		// The old thumb area is repainted as well as the new one, so no trace of the thumb is left
		// behind.
		repaintRect(thumbBefore);
		repaintRect(getThumbBounds());
		return position;
	}

	public final void scrollBy(int value) {
		scrollTo((byte) 0, getPosition() + value);
	}

	public final void setStepSmall(int step) {
		stepSmall = step;
	}

	public final void setStepLarge(int step) {
		stepLarge = step;
	}

	public final void setPosition(int position) {
		scrollTo((byte) 0, position);
	}

	public final void setRange(int range, boolean backToStart) {
		model.setRange(range, backToStart);
		// The model may have clamped the position to the new range, so listeners are told and the
		// thumb is repainted.
		scrollTo((byte) 0, getPosition());
	}

	public final void setImages(String front, String back) {
		if (frontImage == null) {
			if (front != null) {
				frontImage = new ContentHolder(front);
			}
		} else {
			frontImage.setSkinKey(front);
		}
		if (backImage == null) {
			if (back != null) {
				backImage = new ContentHolder(back);
			}
		} else {
			backImage.setSkinKey(back);
		}
		if ((frontImage != null) && (frontImage.getDrawable() != null)
					&& (frontImage.getDrawable().getHeight() != 0)) {
			// When a front image has a height, it fixes the thumb at that length by using it as
			// both the minimum and the maximum.
			setThumbLimits(frontImage.getDrawable().getHeight(), frontImage
						.getDrawable().getHeight());
		}
		repaintBounds();
	}

	public final void setOverlayImage(String overlay) {
		if (overlayImage == null) {
			if (overlay != null) {
				overlayImage = new ContentHolder(overlay);
			}
		} else {
			overlayImage.setSkinKey(overlay);
		}
		repaintBounds();
	}

	public final void setThumbLimits(int minimum, int maximum) {
		minThumb = minimum;
		maxThumb = maximum;
		repaintBounds();
	}

	public final PointerTarget onPointerPressed(int x, int y) {
		// Pointer coordinates arrive in root space and are mapped to this widget first.
		Point mapped = fromRootPoint(new Point(x, y));
		Rect thumbBounds = getThumbBounds();
		if (thumbBounds.containsPoint(mapped)) {
			// thumb grabbed
			fireEvent(14);
			dragMode = 1;
			// The grab offset keeps the thumb from jumping to the pointer when dragging starts.
			dragOffsetX = mapped.x - thumbBounds.x;
			dragOffsetY = mapped.y - thumbBounds.y;
			repaintRect(thumbBounds);
		} else if (!dragDisabled) {
			// A press before the thumb pages back and a press after it pages forward. The drag
			// bounds are repainted and flushed first, so the overlay shows before the move.
			if ((isHorizontal() && (mapped.x < thumbBounds.x))
						|| (!isHorizontal() && (mapped.y < thumbBounds.y))) {
				dragMode = 2;
				repaintRect(computeDragBounds());
				getCanvas().serviceRepaints();
				scrollTo((byte) 4, 0);
			} else {
				dragMode = 3;
				repaintRect(computeDragBounds());
				getCanvas().serviceRepaints();
				scrollTo((byte) 5, 0);
			}
		}
		// The bar returns itself even when drag is disabled, so it still receives the release that
		// resets dragMode.
		return this;
	}

	public final boolean onPointerReleased(int x, int y) {
		if (dragMode == 1) {
			repaintRect(getThumbBounds());
			// thumb released
			fireEvent(16);
		} else if (dragMode != 0) {
			repaintRect(computeDragBounds());
		}
		dragMode = 0;
		return true;
	}

	public final boolean onPointerDragged(int x, int y) {
		if (!isPointerFocused())
			return false;
		Point mapped = fromRootPoint(new Point(x, y));
		Rect thumbBounds = getThumbBounds();
		if (isHorizontal()) {
			int trackW = getBounds().width - thumbBounds.width;
			switch (dragMode) {
			case 1:
				// Pointer travel in pixels is turned into model units by the ratio of range to
				// free track. With a range of 300 and 75 pixels of track, moving 10 pixels past
				// the grab point scrolls by 40.
				scrollBy((mapped.x - thumbBounds.x - dragOffsetX) * getSize()
							/ trackW);
				break;
			case 2:
				// Holding the pointer beyond the thumb keeps paging on each drag event until the
				// thumb passes the pointer.
				if (mapped.x < thumbBounds.x) {
					scrollTo((byte) 4, 0);
				}
				break;
			case 3:
				if (mapped.x > thumbBounds.right()) {
					scrollTo((byte) 5, 0);
				}
				break;
			}
		} else {
			int trackH = getBounds().height - thumbBounds.height;
			switch (dragMode) {
			case 1:
				scrollBy((mapped.y - thumbBounds.y - dragOffsetY) * getSize()
							/ trackH);
				break;
			case 2:
				if (mapped.y < thumbBounds.y) {
					scrollTo((byte) 4, 0);
				}
				break;
			case 3:
				if (mapped.y > thumbBounds.bottom()) {
					scrollTo((byte) 5, 0);
				}
				break;
			default:
				break;
			}
		}
		return true;
	}
}
