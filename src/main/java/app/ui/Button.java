/*
 * A clickable text button that paints a state background chosen from up to three ContentHolders
 * and then draws its title on top. A pointer press takes focus and returns this button, so
 * PointerDispatcher makes it the pointed target. The release then reaches it first. It fires the
 * ActionListener command only if the pointer is released inside the bounds and both a listener and
 * a command are set.
 */
package app.ui;

import callback.ActionListener;
import app.style.Point;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;
import app.widget.Drawable;
import javax.microedition.lcdui.Graphics;

public class Button extends ActiveWidget implements PointerTarget
{
	private ContentHolder checkedContent, pointerContent, normalContent, focusedContent;

	private String command, title;

	private Font font;

	private byte alignment;

	private ActionListener actionListener;

	public Button(String text)
	{
		title = text;

		alignment = 4;

		checkedContent = pointerContent = focusedContent = normalContent = null;

		font = Font.DEFAULT;

		setActive(true);
	}

	public final String getCommand()
	{
		return command;
	}

	public boolean usesCheckedContent()
	{
		return false;
	}

	protected Rect getContentBoundsForDraw()
	{
		return getLocalRect();
	}

	public final int getPreferredWidth()
	{
		int width = getContentInsets().horizontal();
		// Before the first layout only the insets count; the title is measured against the text
		// width only once bounds exist.
		if (isLaidOut())
			width += TextLayout.create(title, getTextBounds().width, isRtl(), alignment, font, false).getSize().width;
		return width;
	}

	protected Rect getTextBounds()
	{
		return getPaddedBounds();
	}

	protected final void paintContent(Graphics g, Point point)
	{
		super.paintContent(g, point);

		Rect dest = getContentBoundsForDraw();
		dest.offsetBy(point);

		// State priority: checked first, then pointer pressed, then normal. focusedContent is
		// never drawn here.
		if (usesCheckedContent() && checkedContent != null)
			checkedContent.drawContent(g, dest);
		else if (isPointerFocused() && pointerContent != null)
			pointerContent.drawContent(g, dest);
		else if (normalContent != null)
			normalContent.drawContent(g, dest);

		dest = getTextBounds();
		dest.offsetBy(point);

		// The title is drawn last so it sits above whichever background was chosen, centred
		// vertically in the text bounds.
		TextLayout.create(g, title, dest, isRtl(), alignment, font, false, Graphics.VCENTER);
	}

	public final PointerTarget onPointerPressed(int x, int y)
	{
		// Pointer coordinates arrive in root space and are converted to this widget's local space
		// before the hit test.
		Point point = fromRootPoint(new Point(x, y));
		if (getLocalRect().containsPoint(point))
		{
			takeFocus();
			repaintBounds();
			return this;
		}
		return null;
	}

	public boolean onPointerReleased(int x, int y)
	{
		if (isPointerFocused())
		{
			Point point = fromRootPoint(new Point(x, y));
			if (getLocalRect().containsPoint(point))
				fireAction();

			repaintBounds();

			return true;
		}
		return false;
	}

	public final boolean onPointerDragged(int x, int y)
	{
		// Returning true stops PointerDispatcher from passing the drag on to the focused widget or
		// to screen children.
		return true;
	}

	protected final void fireAction()
	{
		if (actionListener != null && command != null)
		{
			actionListener.onCommand(this, command);
		}
	}

	public final void setAlignment(byte align)
	{
		alignment = align;
		repaintBounds();
	}

	public final void setActionListener(ActionListener listener)
	{
		actionListener = listener;
	}

	public final void setCommand(String text)
	{
		command = text;
	}

	public final void setNormalContent(Drawable drawable)
	{
		if (normalContent == null)
			normalContent = new ContentHolder(drawable);
		else
			normalContent.setDrawable(drawable);
	}

	public final void setNormalText(String text)
	{
		if (normalContent == null)
			normalContent = new ContentHolder(text);
		else
			normalContent.setSkinKey(text);
	}

	public final void setPointerContent(Drawable drawable)
	{
		if (pointerContent == null)
			pointerContent = new ContentHolder(drawable);
		else
			pointerContent.setDrawable(drawable);
	}

	public final void setPointerText(String text)
	{
		if (pointerContent == null)
			pointerContent = new ContentHolder(text);
		else
			pointerContent.setSkinKey(text);
	}

	public final void setCheckedText(String text)
	{
		if (checkedContent == null)
			checkedContent = new ContentHolder(text);
		else
			checkedContent.setSkinKey(text);
	}

	public final void setFont(Font newfont)
	{
		// Unlike setTitle this does not repaint, so the new font shows on the next paint.
		font = newfont;
	}

	public final void setTitle(String text)
	{
		title = text;
		repaintBounds();
	}
}
