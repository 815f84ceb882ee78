/*
 * Static methods front one instance that tracks the focused widget within the current Navigator
 * group and the target of the current pointer press. Focus changes through requestFocusFor, which
 * requires an active widget that the group can select before it calls onFocusLost and
 * onFocusGained. PointerDispatcher calls setPointed, recordDrag and clearPointed on press, drag
 * and release, and these supply the double-click flag and the drag velocity.
 */
package app.ui;

import app.style.Point;

/**
 * Process-wide focus and pointer state, including press and drag points and times for double
 * clicks and drag speed.
 */
public final class FocusManager
{
	private static FocusManager instance = new FocusManager();

	private Navigator focusGroup;

	private Widget focused;

	private PointerTarget pointed, previousPointed;

	private long lastPressTime, lastDragTime;

	private Point pressPoint, dragPoint;

	private boolean doubleClick;

	private FocusManager()
	{
		focusGroup = null;
		focused = null;
		doubleClick = false;
		pressPoint = new Point();
		dragPoint = new Point();
	}

	public static void setFocusGroup(Navigator newFocusGroup)
	{
		instance.focusGroup = newFocusGroup;

		refreshFocus();
	}

	public static void refreshFocus()
	{
		Navigator navigator = instance.focusGroup;

		// When nothing is selected, the navigator is asked to navigate to a first item; if that
		// fails or there is no group, focus is cleared.
		if (navigator != null && (navigator.getSelected() != null || navigator.onNavigate(true, true)))
			requestFocusFor(navigator.getSelected());
		else
			requestFocusFor(null);

		instance.pointed = null;
	}

	public static boolean requestFocusFor(Widget other)
	{
		if (other == null)
		{
			if (instance.focused != null)
			{
				instance.focused.onFocusLost();
				instance.focused.repaintBounds();
			}

			instance.focused = null;
		}
		else if (other.isActive())
		{
			if (other.isFocused())
			{
				other.onFocusGained();
				return true;
			}
			else if (instance.focusGroup != null && instance.focusGroup.canSelect(other))
			{
				if (instance.focused != null)
				{
					instance.focused.onFocusLost();
					instance.focused.repaintBounds();
				}

				instance.focused = other;

				if (instance.focused != null)
				{
					instance.focused.onFocusGained();
					instance.focused.repaintBounds();
				}

				return true;
			}
			else
			{
				// When the group cannot select the widget, a root that is a Navigator still gets a
				// canSelect call for it, but the request reports failure.
				Widget root = other.getRoot();
				if (root != null && root instanceof Navigator)
				{
					Navigator navigator = (Navigator) root;
					navigator.canSelect(other);
				}
				return false;
			}
		}

		return false;
	}

	public static Widget getFocused()
	{
		return instance.focused;
	}

	public static void clearPointed()
	{
		instance.previousPointed = instance.pointed;
		instance.pointed = null;
	}

	public static void setPointed(PointerTarget other, int pressX, int pressY)
	{
		instance.pressPoint.set(pressX, pressY);
		instance.dragPoint.set(pressX, pressY);

		long timestamp = System.currentTimeMillis();

		// A double click needs the same target as the last released press, within 500 ms, and the
		// previous press must not itself have been a double click; presses at 0, 300 and 600 ms on
		// one button give false, true, false.
		instance.doubleClick = (instance.previousPointed == other && !instance.doubleClick && (timestamp - instance.lastPressTime) < 500);
		instance.lastPressTime = timestamp;
		instance.pointed = other;

		if (instance.pointed instanceof Focusable)
			((Focusable) instance.pointed).takeFocus();
	}

	public static PointerTarget getPointed()
	{
		return instance.pointed;
	}

	public static boolean isDoubleClick()
	{
		return instance.doubleClick;
	}

	public static int getPressX()
	{
		return instance.pressPoint.x;
	}

	public static int getPressY()
	{
		return instance.pressPoint.y;
	}

	public static void recordDrag(int x, int y)
	{
		instance.dragPoint.set(x, y);
		instance.lastDragTime = System.currentTimeMillis();
	}

	public static long getLastDragTime()
	{
		return instance.lastDragTime;
	}

	public static long getDragVelocity(boolean horizontal)
	{
		int dist = horizontal ? (instance.dragPoint.x - instance.pressPoint.x) : (instance.dragPoint.y - instance.pressPoint.y);
		// Negated distance since the press, times 100000, divided by the drag time in ms with a
		// minimum of 1: 50 px down over 100 ms gives -100000*50/100 = -50000.
		return (-100000) * dist / Math.max(1, (instance.lastDragTime - instance.lastPressTime));
	}

}
