/*
 * Paints its text after the base content, laying it out again on every paint against the padded
 * width, under a clip that is restored afterwards.
 */
package app.ui;

import app.style.Colors;
import app.style.Point;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;
import javax.microedition.lcdui.Graphics;

/**
 * Single-style text label, clipped to its padded bounds, with a one-character highlight at
 * highlightIndex.
 */
public final class TextLabel extends ActiveWidget
{
	private String text;

	private Font font;

	private byte alignment;

	int highlightIndex;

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

		// The caller's clip is saved because clipRect only narrows it; restoring it keeps widgets
		// painted after this one from being cut to the label's bounds.
		int cx = gr.getClipX();
		int cy = gr.getClipY();
		int cwidth = gr.getClipWidth();
		int cheight = gr.getClipHeight();

		Rect rect = getPaddedBounds();
		rect.offsetBy(point);

		gr.clipRect(rect.x, rect.y, rect.width, rect.height);

		TextLayout layout = TextLayout.create(text, rect.width, wrapping, alignment, font, false);

		layout.draw(gr, rect.getLocation(), highlightIndex, highlightIndex + 1, Colors.LIGHT_BLUE);

		gr.setClip(cx, cy, cwidth, cheight);
	}

	public final void setWrapping(boolean newWrapping, byte align)
	{
		wrapping = newWrapping;
		alignment = align;
	}

	public final void setLabel(String newText)
	{
		// New text resets the highlight to the first character; neither setter repaints.
		highlightIndex = 0;
		text = newText;
	}
}
