/*
 * Routes screen pointer events into the widget tree. Each event goes first to the pointed target
 * or the focused widget, then to the screen's children in enumeration order until one claims it. A
 * press records its result, even null, as FocusManager's pointed target, which later drag and
 * release events try first; every release clears it.
 */
package app.ui;

import java.util.Enumeration;

public final class PointerDispatcher implements PointerTarget
{
	private Screen root;

	public PointerDispatcher(Screen canvas)
	{
		root = canvas;
	}

	public final PointerTarget onPointerPressed(int x, int y)
	{
		PointerTarget result = null;

		if (root.getFocused() != null)
			result = root.getFocused().onPointerPressed(x, y);

		if (result == null)
		{
			Enumeration enumeration = root.getChildren();

			while (enumeration.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enumeration.nextElement();

				result = child.onPointerPressed(x, y);

				if (result != null)
					break;
			}
		}

		FocusManager.setPointed(result, x, y);

		return result;
	}

	public final boolean onPointerReleased(int x, int y)
	{
		if ((FocusManager.getPointed() == null || !FocusManager.getPointed().onPointerReleased(x, y))
				&& (root.getFocused() == null || !root.getFocused().onPointerReleased(x, y)))
		{
			Enumeration enu = root.getChildren();

			while (enu.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enu.nextElement();

				if (child.onPointerReleased(x, y))
					break;
			}
		}
		
		FocusManager.clearPointed();

		// Reports the release as handled even when no widget claimed it.
		return true;
	}

	public final boolean onPointerDragged(int x, int y)
	{
		long now = System.currentTimeMillis();

		// Drag events less than 2 ms after the previous one are dropped as duplicates.
		if (FocusManager.getLastDragTime() + 2L > now)
			return false;

		FocusManager.recordDrag(x, y);

		if ((FocusManager.getPointed() == null || !FocusManager.getPointed().onPointerDragged(x, y))
				&& (root.getFocused() == null || !root.getFocused().onPointerDragged(x, y)))
		{
			Enumeration enu = root.getChildren();

			while (enu.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enu.nextElement();

				if (child.onPointerDragged(x, y))
					break;
			}
		}

		// Pending repaints are flushed on each accepted drag so the screen follows the pointer.
		root.serviceRepaints();

		return true;
	}
}
