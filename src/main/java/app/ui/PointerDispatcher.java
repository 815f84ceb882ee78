package app.ui;

import java.util.Enumeration;

/**
 * Sends pointer events to the focused widget first, then to the screen's children in order; the
 * first child that handles an event stops the search.
 */
public final class PointerDispatcher implements IndexMapper
{
	private Screen root;

	public PointerDispatcher(Screen canvas)
	{
		root = canvas;
	}

	public final IndexMapper offset(int x, int y)
	{
		IndexMapper result = null;

		if (root.getFocused() != null)
			result = root.getFocused().offset(x, y);

		if (result == null)
		{
			Enumeration enumeration = root.getChildren();

			while (enumeration.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enumeration.nextElement();

				result = child.offset(x, y);

				if (result != null)
					break;
			}
		}

		// A miss still records the press and clears the pointed target to null.
		FocusManager.setPointed(result, x, y);

		return result;
	}

	public final boolean isInside(int x, int y)
	{
		if ((FocusManager.getPointed() == null || !FocusManager.getPointed().isInside(x, y))
				&& (root.getFocused() == null || !root.getFocused().isInside(x, y)))
		{
			Enumeration enu = root.getChildren();

			while (enu.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enu.nextElement();

				if (child.isInside(x, y))
					break;
			}
		}
		
		FocusManager.clearPointed();

		return true;
	}

	public final boolean isOverlapping(int x, int y)
	{
		long now = System.currentTimeMillis();

		// Releases less than 2 ms after the previous one are dropped as duplicates.
		if (FocusManager.getLastReleaseTime() + 2L > now)
			return false;

		FocusManager.recordRelease(x, y);

		if ((FocusManager.getPointed() == null || !FocusManager.getPointed().isOverlapping(x, y))
				&& (root.getFocused() == null || !root.getFocused().isOverlapping(x, y)))
		{
			Enumeration enu = root.getChildren();

			while (enu.hasMoreElements())
			{
				ScreenWidget child = (ScreenWidget) enu.nextElement();

				if (child.isOverlapping(x, y))
					break;
			}
		}

		root.serviceRepaints();

		return true;
	}
}
