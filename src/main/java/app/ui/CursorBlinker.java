/*
 * Blinks a text cursor for an owning widget on its own thread. run flips visibility every 500 ms
 * and asks the owner's canvas to repaint a 2-pixel-wide strip at the cursor, and the owner's paint
 * pass calls paint to draw the line while it is visible. The thread field doubles as the run flag,
 * so paint draws nothing until start has been called.
 */
package app.ui;

import unnamed.GraphicsUtil;
import app.style.Colors;
import app.style.Point;
import javax.microedition.lcdui.Graphics;

public final class CursorBlinker implements Runnable
{
	private Point cursorPoint;

	private int blinkHeight, color;

	private boolean visibleFlag = false;

	private Widget owner;

	private Thread thread;

	public CursorBlinker(Widget owner)
	{
		this(owner, Colors.BLACK);
	}

	private CursorBlinker(Widget owner, int color)
	{
		this.owner = owner;
		this.color = color;

		cursorPoint = new Point();
		blinkHeight = 10;
	}

	public final void stop()
	{
		Thread curThread = thread;
		// Clearing the field before join makes the loop condition fail, so join waits at most
		// about one 500 ms sleep; the final repaint erases a cursor that was left visible.
		thread = null;

		try
		{
			if (curThread != null)
				curThread.join();
		}
		catch (InterruptedException e)
		{
		}

		if (owner != null && owner.isShown())
			owner.getCanvas().repaint(cursorPoint.x, cursorPoint.y, 2, blinkHeight);
	}

	public final void run()
	{
		while (thread == Thread.currentThread())
		{
			visibleFlag = !visibleFlag;

			if (owner != null && owner.isShown())
			{
				owner.getCanvas().repaint(cursorPoint.x, cursorPoint.y, 2, blinkHeight);
			}

			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	public final void start(Point point)
	{
		if (point != null)
			moveCursor(point);

		if (!isActive())
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void paint(Graphics g)
	{
		if (isActive() & visibleFlag)
		{
			GraphicsUtil.drawLineColor(g, cursorPoint.x, cursorPoint.y, cursorPoint.x, cursorPoint.y + blinkHeight - 1, color, 0);
		}
	}

	public final void setBlinkHeight(int height)
	{
		blinkHeight = height;
	}

	public final void moveCursor(Point point)
	{
		// Both the old strip and the new strip are repainted, so no stale cursor stays on screen.
		if (cursorPoint.x != point.x || cursorPoint.y != point.y)
		{
			if (owner != null && owner.isShown())
				owner.getCanvas().repaint(cursorPoint.x, cursorPoint.y, 2, blinkHeight);

			cursorPoint.copyFrom(point);

			if (owner != null && owner.isShown())
				owner.getCanvas().repaint(cursorPoint.x, cursorPoint.y, 2, blinkHeight);
		}
	}

	public final boolean isActive()
	{
		return thread != null;
	}
}
