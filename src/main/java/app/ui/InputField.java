package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.style.Point;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;
import callback.KeyRepeatListener;
import unnamed.GraphicsUtil;

/**
 * One-line text field with a blinking cursor; keys become characters through a KeyRepeater
 * (multi-tap). Fires event 9 when the text changes and 10 on a tap (FIRE goes on to the screen).
 */
public class InputField extends ActiveWidget implements PointerTarget, KeyRepeatListener
{
	private StringBuffer text = new StringBuffer();
	private int cursor;
	private Font font = Font.DEFAULT;
	private byte alignment = 1;
	private KeyRepeater keyRepeater;
	private TextLabel hintLabel;
	private CursorBlinker blinker = new CursorBlinker(this);

	public InputField()
	{
		setActive(true);
	}

	public final void setFont(Font font)
	{
		this.font = font;
		repaintBounds();
	}

	/** Sets the text content and puts the cursor at its end. */
	public final void setTitle(String title)
	{
		text = new StringBuffer(title == null ? "" : title);
		cursor = text.length();
		repaintBounds();
	}

	public final String getText()
	{
		return text.toString();
	}

	public final void clear()
	{
		setTitle(null);
	}

	public final void setKeyRepeater(KeyRepeater keyRepeater)
	{
		this.keyRepeater = keyRepeater;
	}

	public final void setAlignment(byte align)
	{
		alignment = align;
		repaintBounds();
	}

	public final void setHintLabel(TextLabel label)
	{
		hintLabel = label;
	}

	/**
	 * CLEAR deletes before the cursor, LEFT/RIGHT move it (mirrored right to left); other keys
	 * go to the key repeater: 1 inserts the key's current character, 2
	 * replaces the one before the cursor with it.
	 */
	public boolean onKeyPressed(int key)
	{
		if (key == -8)
		{
			// At the start of the text nothing is deleted, but the key is still consumed.
			if (cursor > 0)
			{
				text.deleteCharAt(--cursor);
				changed();
			}
			return true;
		}
		if (key == Canvas.LEFT || key == Canvas.RIGHT)
		{
			// Right to left, RIGHT moves the cursor back in the text.
			int c = cursor + (((key == Canvas.RIGHT) != isRtl()) ? 1 : -1);
			// At either end of the text the key is not consumed, so the parent can move the focus.
			if (c < 0 || c > text.length())
				return false;
			cursor = c;
			repaintBounds();
			return true;
		}
		// A result of 0, or having no repeater, leaves the key unhandled.
		int result = (keyRepeater == null) ? 0 : keyRepeater.handleKey(key, hintLabel, this);
		if (result == 0)
			return false;
		String chars = keyRepeater.keyMap.keyLabel(key);
		// A one-char label always gives that char; otherwise repeatCount picks the char in the
		// label.
		char ch = chars.charAt(chars.length() == 1 ? 0 : keyRepeater.repeatCount);
		// Replacing needs a char before the cursor; at position 0 the char is inserted instead.
		if (result == 2 && cursor > 0)
			text.setCharAt(cursor - 1, ch);
		else
			text.insert(cursor++, ch);
		changed();
		return true;
	}

	private void changed()
	{
		repaintBounds();
		fireEvent(9);
	}

	/** The multi-tap window of the key repeater has closed. */
	public void onAnimationEvent(Object src, int event)
	{
		repaintBounds();
	}

	public void onFocusGained()
	{
		blinker.start(null);
		repaintBounds();
	}

	public void onFocusLost()
	{
		blinker.stop();
		repaintBounds();
	}

	protected void paintContent(Graphics g, Point point)
	{
		super.paintContent(g, point);
		Rect r = getPaddedBounds();
		r.offsetBy(point);
		Rect prevClip = GraphicsUtil.getClipRect(g);
		GraphicsUtil.clipToRect(g, r);
		String s = text.toString();
		// The full text is drawn unwrapped and vertically centred; only its width is kept, for
		// placing the cursor.
		int full = TextLayout.create(g, s, r, isRtl(), alignment, font, false, Graphics.VCENTER).getSize().width;
		// Measures the text before the cursor the same way, without drawing it.
		int before = TextLayout.create(s.substring(0, cursor), r.width, isRtl(), alignment, font, false).getSize().width;
		// Alignment 2 puts the text at width - full and 4 at half of the free space, e.g. width
		// 100 and text 40 give 60 or 30.
		int x = r.x + (alignment == 2 ? r.width - full : alignment == 4 ? (r.width - full) / 2 : 0);
		blinker.setBlinkHeight(r.height);
		// Right to left, the cursor is counted back from the right end of the text.
		blinker.moveCursor(new Point(isRtl() ? x + full - before : x + before, r.y));
		blinker.paint(g);
		GraphicsUtil.setClipToRect(g, prevClip);
	}

	public PointerTarget onPointerPressed(int x, int y)
	{
		// A press inside takes the focus and makes this field receive the release.
		if (getLocalRect().containsPoint(fromRootPoint(new Point(x, y))))
		{
			takeFocus();
			return this;
		}
		return null;
	}

	public boolean onPointerReleased(int x, int y)
	{
		if (!isPointerFocused())
			return false;
		if (getLocalRect().containsPoint(fromRootPoint(new Point(x, y))))
			fireEvent(10);
		return true;
	}

	public boolean onPointerDragged(int x, int y)
	{
		return true;
	}
}
