/*
 * Base node of the widget tree: each widget has a parent link, an area sized by the Aligner
 * arrange step, a flag set and optional skin content. Layout, painting and repaint requests walk
 * the parent chain, and each level converts coordinates through the parent's padded origin and
 * offsets. Focus queries defer to FocusManager. Setters that change alignment, offsets or content
 * call layout(true), so the area is recomputed before the repaint that follows.
 */
package app.ui;

import app.effect.AnimatedEffect;
import callback.ChangeListener;
import unnamed.GraphicsUtil;
import app.style.Insets;
import app.style.Point;
import app.style.Rect;
import app.style.Size;
import app.util.BitFlags;
import app.widget.Drawable;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget extends Aligner implements Focusable, Boundable
{
	private ContentHolder content;

	// bits: 1 visible, 2 laid out, 4 disabled, 8 active
	BitFlags flags;

	private Insets padding;

	private AnimatedEffect showEffect = null;

	Vector listeners;

	Widget parent;

	public Widget()
	{
		this(null);
	}

	protected void onLayout()
	{
	}

	/**
	 * Lays out against the parent's padded size, or the canvas size at the root. Returns true only
	 * the first time or when the size changes, and only then sets bit 2 and calls onLayout.
	 * If the canvas or a laid-out parent is missing it returns false and leaves bit 2 unset.
	 */
	public final boolean layout(boolean force)
	{
		if (!force && isLaidOut())
			return false;

		// The old size is kept so that a re-layout which leaves the size unchanged skips onLayout.
		Size oldSize = area.getSize();

		if (parent == null)
		{
			BaseCanvas canvas = getCanvas();
			if (canvas == null)
				return false;
			arrange(canvas.getLocalBounds().getSize());
		}
		else
		{
			// A child cannot size itself before its parent has a padded size.
			if (!parent.isLaidOut())
				return false;

			arrange(parent.getPaddedBounds().getSize());
		}

		Size newSize = area.getSize();

		if (!isLaidOut() || newSize.width != oldSize.width || newSize.height != oldSize.height)
		{
			flags.addFlags(2);
			onLayout();
			return true;
		}
		else
			return false;
	}

	/**
	 * Adds each widget's absolute location on the way up to the root (local to screen). fromRootPoint
	 * subtracts the same locations (screen to local), so the two undo each other.
	 */
	public final Point toRootPoint(Point point)
	{
		Widget widget = this;

		while (true)
		{
			Point child = new Point(point);
			// getAbsoluteBounds gives the widget's place in its parent's local space, so adding it
			// at each level reaches root space. Example: a child at (10,5) in a parent padded by
			// 2, whose own place is (0,20) on a canvas starting at (0,0), maps (1,1) to (13,8) and
			// then to (13,28).
			child.add(widget.getAbsoluteBounds().getLocation());

			if (widget.parent == null)
				return child;

			widget = widget.parent;
			point = child;
		}
	}

	public final Rect toRootRect(Rect rect)
	{
		return new Rect(toRootPoint(rect.getLocation()), rect.getSize());
	}

	public final Point toChildPoint(Point point)
	{
		Point restored = new Point(point);
		restored.offset(getOffsetX(), getOffsetY());
		return restored;
	}

	public final Rect getAbsoluteBounds()
	{
		// The area is relative to the parent's padded rectangle, so the padding origin is added
		// and the parent's offsets are removed; a root is placed by the canvas's local bounds.
		Rect absolute = new Rect(area);

		if (parent != null)
		{
			Rect parentPadded = parent.getPaddedBounds();
			absolute.offset(parentPadded.x, parentPadded.y);
			return parent.toParentRect(absolute);
		}
		else
		{
			BaseCanvas canvas = getCanvas();
			if (canvas != null)
			{
				Rect local = canvas.getLocalBounds();
				absolute.offset(local.x, local.y);
			}
		}

		return absolute;
	}

	public final Rect getLocalRect()
	{
		Rect rect = new Rect(area);
		// Moves the area to the origin, giving (0, 0, width, height).
		rect.offsetNegative(rect.x, rect.y);
		return rect;
	}

	public Rect getPaintBounds()
	{
		return getLocalRect();
	}

	public final Size getBounds()
	{
		return area.getSize();
	}

	public final Widget getParent()
	{
		return parent;
	}

	/**
	 * Local bounds shrunk by the larger of the padding and the drawable's insets on each side.
	 */
	public final Rect getPaddedBounds()
	{
		Rect bounds = getLocalRect();
		bounds.deflateBy(getContentInsets());
		return bounds;
	}

	public int getOffsetX()
	{
		return 0;
	}

	public int getOffsetY()
	{
		return 0;
	}

	public Screen getCanvas()
	{
		// A widget with no parent has no canvas unless a subclass overrides this, and repaint
		// requests and layout then do nothing for that root.
		if (parent == null)
			return null;
		else
			return parent.getCanvas();
	}

	public final void addListener(ChangeListener listener)
	{
		listeners.addElement(listener);
	}

	public final void removeListener(ChangeListener listener)
	{
		listeners.removeElement(listener);
	}

	protected void hideNotify()
	{
		if (showEffect != null)
			showEffect.end();
	}

	public final Image createSnapshot()
	{
		int width = area.getSize().width;
		int height = area.getSize().height;

		// An empty area gives null instead of a zero-sized image; the content is painted at the
		// image origin without the clip test and show effect that paintAt applies.
		if (width > 0 && height > 0)
		{
			Image image = Image.createImage(width, height);
			paintContent(image.getGraphics(), new Point(0, 0));
			return image;
		}
		else
			return null;
	}

	public boolean isActive()
	{
		// A widget can take focus only while it and every ancestor are enabled and its own active
		// bit 8 is set.
		return isEnabled() && flags.isFlagSet(8);
	}

	public final Widget getRoot()
	{
		// The walk starts at the parent, so a widget with no parent gets null, not itself.
		Widget root = parent;
		if (root != null)
		{
			while (root.parent != null)
				root = root.parent;
		}
		return root;
	}

	public final int getStepsFrom(Widget descendant)
	{
		return descendant != null ? descendant.getStepsTo(this) : 0;
	}

	public final boolean isLaidOut()
	{
		return flags.isFlagSet(2);
	}

	public final int getStepsTo(Widget ancestor)
	{
		if (ancestor != null)
		{
			Widget widget = this;
			int steps = 0;
			do
			{
				// Counting starts at the parent, so the result is 0 for the widget itself, for any
				// widget not above it and for null.
				widget = widget.parent;
				steps++;
				if (widget == ancestor)
					return steps;
			} while (widget != null);
		}
		return 0;
	}

	public final int getFlag(byte index)
	{
		return alignFlags[index];
	}

	public final int getOffset(byte index)
	{
		return offsets[index];
	}

	public final boolean isFocused()
	{
		return FocusManager.getFocused() == this;
	}

	public final boolean isEnabled()
	{
		return !flags.isFlagSet(4) && (parent == null || parent.isEnabled());
	}

	public final boolean isPointerFocused()
	{
		return FocusManager.getPointed() == this;
	}

	public final boolean isVisible()
	{
		return flags.isFlagSet(1);
	}

	public boolean isShown()
	{
		// A root reports not shown unless a subclass overrides this, so every ancestor must be
		// visible and shown.
		return (parent != null) && parent.isShown() && isVisible();
	}

	public final Point toParentPoint(Point point)
	{
		Point child = new Point(point);
		child.offset(-getOffsetX(), -getOffsetY());
		return child;
	}

	public final Rect toParentRect(Rect rect)
	{
		Rect child = new Rect(rect);
		child.offset(-getOffsetX(), -getOffsetY());
		return child;
	}

	public void onFocusGained()
	{
	}

	public void onFocusLost()
	{
	}

	public final void paintAt(Graphics g, Point point)
	{
		// A running show effect replaces normal painting; otherwise painting is skipped before the
		// first layout or when the paint bounds miss the clip.
		if (showEffect != null && showEffect.isActive())
			showEffect.paint(g);
		else
		{
			if (!isLaidOut())
				return;

			Rect clip = GraphicsUtil.getClipRect(g);
			Rect absolute = getPaintBounds();
			absolute.offsetBy(point);

			if (clip.intersects(absolute))
			{
				paintContent(g, point);
			}
		}
	}

	protected void paintContent(Graphics g, Point point)
	{
		if (content != null)
		{
			Rect absolute = getLocalRect();
			absolute.offsetBy(point);
			content.drawContent(g, absolute);
		}
	}

	public final boolean repaintBounds()
	{
		Rect bounds = getLocalRect();
		return repaintArea(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public boolean repaintArea(int x, int y, int width, int height)
	{
		if (isLaidOut())
		{
			Rect absolute = getAbsoluteBounds();
			// The rectangle is shifted into the parent's space at each level and passed up until
			// the root asks its canvas to repaint; the result is false if any level is not laid
			// out or no canvas is found.
			absolute.offset(x, y);

			if (parent != null)
			{
				return parent.repaintArea(absolute.x, absolute.y, width, height);
			}
			else
			{
				BaseCanvas canvas = getCanvas();
				if (canvas != null)
				{
					canvas.repaint(absolute.x, absolute.y, width, height);
					return true;
				}
			}
		}

		return false;
	}

	public final boolean repaintRect(Rect rect)
	{
		return repaintArea(rect.x, rect.y, rect.width, rect.height);
	}

	protected final void fireEvent(int eventName)
	{
		notifyListeners(eventName, 0);
	}

	protected final void notifyListeners(int eventName, int propertyName)
	{
		Enumeration e = listeners.elements();

		// Each listener gets this widget, the event code and the property code, in the order the
		// listeners were added.
		while (e.hasMoreElements())
			((ChangeListener) e.nextElement()).onEvent(this, eventName, propertyName);
	}

	public final boolean takeFocus()
	{
		boolean ready = FocusManager.requestFocusFor(this);

		// Listeners hear event 5 only when FocusManager granted the focus.
		if (ready)
			notifyListeners(5, 0);

		return ready;
	}

	private Widget(AnimatedEffect showEffect)
	{
		// Starts with bit 1 set, so a new widget is visible. The showEffect argument is not
		// stored here.
		flags = new BitFlags(1);

		padding = Insets.zero();

		listeners = new Vector();

		parent = null;
	}

	protected void showNotify()
	{
		if (showEffect != null)
			showEffect.begin(this);
	}

	public final void setFlags(int leftFlag, int topFlag, int rightFlag, int bottomFlag)
	{
		super.setFlags(leftFlag, topFlag, rightFlag, bottomFlag);
		layout(true);
	}

	public final void applyStyle(Drawable drawable)
	{
		if (content == null)
			content = new ContentHolder(drawable);
		else
			content.setDrawable(drawable);

		layout(true);
		repaintBounds();
	}

	public final void setSkinKey(String text)
	{
		if (content == null)
			content = new ContentHolder(text);
		else
			content.setSkinKey(text);

		layout(true);
		repaintBounds();
	}

	public final void setActive(boolean active)
	{
		if (active)
			flags.addFlags(8);
		else
			flags.removeFlags(8);
	}

	public final void setShowEffect(AnimatedEffect eff)
	{
		showEffect = eff;
	}

	public final void setOffsets(int left, int top, int right, int bottom)
	{
		super.setOffsets(left, top, right, bottom);
		layout(true);
	}

	public Insets getContentInsets()
	{
		// A copy is used so that taking the larger of these and the drawable's insets leaves the
		// stored padding unchanged.
		Insets insets = new Insets(padding);
		if (content != null && content.getDrawable() != null)
		{
			insets.maxWith(content.getDrawable().getInsets());
		}
		return insets;
	}

	/**
	 * Calls onLayout directly and does not re-run layout, so the area stays the same.
	 */
	public final void setBoundsPadding(int left, int top, int right, int bottom)
	{
		padding.left = left;
		padding.top = top;
		padding.right = right;
		padding.bottom = bottom;

		onLayout();
		repaintBounds();
	}

	public final Point fromRootPoint(Point point)
	{
		Widget widget = this;

		while (true)
		{
			Point child = new Point(point);
			child.subtract(widget.getAbsoluteBounds().getLocation());

			if (widget.parent == null)
				return child;

			widget = widget.parent;
			point = child;
		}
	}

	public final void setFlag(byte index, int flag)
	{
		super.setFlag(index, flag);
		layout(true);
	}

	public final void setOffset(byte index, int offset)
	{
		super.setOffset(index, offset);
		layout(true);
	}

	public final boolean setVisible(boolean visible)
	{
		boolean prev = isVisible();
		// Nothing happens when the state is unchanged; the return value is the state before the
		// call.
		if (prev != visible)
		{
			if (visible)
			{
				flags.addFlags(1);
				// showNotify runs only if every ancestor is also shown.
				if (isShown())
					showNotify();
			}
			else
			{
				flags.removeFlags(1);

				// Hiding this widget, or an ancestor of the focused widget, moves focus elsewhere
				// before the hide notification.
				if (isFocused() || getStepsFrom(FocusManager.getFocused()) > 0)
					FocusManager.refreshFocus();

				hideNotify();
			}

			repaintBounds();
		}

		return prev;
	}
}
