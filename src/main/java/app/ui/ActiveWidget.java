/*
 * Adds key handling, a focus hint and flag-backed states to Widget, storing enabled (bit 4),
 * right-to-left (bit 16) and checked (bit 64) in the flags field inherited from Widget. The hint
 * is painted over the base content only while this widget holds focus. Both key callbacks report
 * every key as unhandled unless a subclass overrides them.
 */
package app.ui;

import callback.KeyHandler;
import app.style.Point;
import app.style.Rect;
import javax.microedition.lcdui.Graphics;

public class ActiveWidget extends Widget implements KeyHandler
{
	private ContentHolder hint;

	// bit 4 is the disabled flag tested by isEnabled()
	public final boolean setEnabled(boolean enabled)
	{
		if (enabled)
			flags.removeFlags(4);
		else
		{
			flags.addFlags(4);

			// Disabling the focused widget, or any ancestor of it, makes FocusManager pick a new
			// focus from the current group.
			if (isFocused() || getStepsFrom(FocusManager.getFocused()) > 0)
				FocusManager.refreshFocus();
		}
		// May still return false when enabled is true if an ancestor is disabled.
		return isEnabled();
	}

	protected Rect getHintBounds()
	{
		return getLocalRect();
	}

	public final boolean isRtl()
	{
		return flags.isFlagSet(16);
	}

	public final boolean isChecked()
	{
		return flags.isFlagSet(64);
	}

	public boolean onKeyPressed(int keyCode)
	{
		return false;
	}

	public boolean onKeyRepeated(int keyCode)
	{
		return false;
	}

	protected void paintContent(Graphics graphics, Point point)
	{
		super.paintContent(graphics, point);

		if (isFocused() && hint != null)
		{
			Rect bounds = getHintBounds();
			bounds.offsetBy(point);
			hint.drawContent(graphics, bounds);
		}
	}

	public final void setHint(String hintText)
	{
		if (hint == null)
			hint = new ContentHolder(hintText);
		else
			hint.setSkinKey(hintText);
	}

	public void setRtl(boolean rtl)
	{
		if (rtl)
			flags.addFlags(16);
		else
			flags.removeFlags(16);
	}

	public boolean setChecked(boolean checked)
	{
		boolean prev = isChecked();
		if (checked)
			flags.addFlags(64);
		else
			flags.removeFlags(64);

		repaintBounds();

		// Returns the state before the change, not the new one.
		return prev;
	}
}
