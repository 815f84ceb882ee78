package app.ui;

import app.style.Colors;
import app.style.Point;
import app.style.Rect;
import text.Font;
import text.Highlight;
import text.TextLayout;
import javax.microedition.lcdui.Graphics;

/**
 * Single-style text label, clipped to its padded bounds, with a one-character highlight at
 * scrollOffset.
 */
public final class TextLabel extends ActiveWidget
{
	private String text;

	private Font font;

	private byte alignment;

	int scrollOffset;

	private boolean wrapping;

	public TextLabel()
	{
		this(Font.DEFAULT);
	}

	public TextLabel(Font newFont)
	{
		font = newFont;

		alignment = 4;

		setLabel(null);
	}

	protected final void paintContent(Graphics gr, Point point)
	{
		super.paintContent(gr, point);

		if (text == null)
			return;

		int cx = gr.getClipX();
		int cy = gr.getClipY();
		int cwidth = gr.getClipWidth();
		int cheight = gr.getClipHeight();

		Rect rect = getPaddedBounds();
		rect.translate(point);

		// Narrows the clip to the text area. The caller's clip is put back afterwards so siblings
		// still paint.
		gr.clipRect(rect.x, rect.y, rect.width, rect.height);

		// Layout mode 2 wraps lines; mode 1 keeps a single line.
		TextLayout layout = TextLayout.create(text, rect.width, wrapping ? (byte) 2 : (byte) 1, alignment, font, false);

		Highlight highlight = new Highlight();
		highlight.setRange(text.length(), font.height, font.baseline);
		highlight.setSpan(scrollOffset, scrollOffset + 1, font.height, Colors.LIGHT_BLUE);

		layout.draw(gr, rect.getLocation(), highlight);

		gr.setClip(cx, cy, cwidth, cheight);
	}

	public final void setWrapping(boolean newWrapping, byte align)
	{
		wrapping = newWrapping;
		alignment = align;
	}

	/**
	 * Resets the highlight to the first character whenever the text changes.
	 */
	public final void setLabel(String newText)
	{
		scrollOffset = 0;
		text = newText;
	}
}
