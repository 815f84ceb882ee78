/*
 * Holds what a widget draws, as either a direct Drawable or a skin key that SkinRegistry resolves
 * at draw time. Each setter clears both fields first, so only the most recent one is kept.
 */
package app.ui;

import app.style.Rect;
import app.style.SkinRegistry;
import app.widget.Drawable;
import javax.microedition.lcdui.Graphics;

public final class ContentHolder
{
	private Drawable drawable;

	private String skinKey;

	public ContentHolder()
	{
		this.drawable = null;
	}

	public ContentHolder(Drawable content)
	{
		setDrawable(content);
	}

	public ContentHolder(String skinKey)
	{
		setSkinKey(skinKey);
	}

	private void clear()
	{
		drawable = null;
		skinKey = null;
	}

	public final Drawable getDrawable()
	{
		// A skin key registered in the skin takes priority over the stored drawable.
		Drawable result = SkinRegistry.getResource(skinKey);
		if (result == null)
			result = drawable;

		return result;
	}

	public final boolean drawContent(Graphics g, Rect destRect)
	{
		Drawable drawable = getDrawable();
		// Reports false when neither the key nor the stored drawable yields anything, so callers
		// can tell that nothing was painted.
		if (drawable == null)
			return false;
		else
		{
			drawable.draw(g, destRect);
			return true;
		}
	}

	public final void setDrawable(Drawable drawable)
	{
		clear();
		this.drawable = drawable;
	}

	public final void setSkinKey(String skinKey)
	{
		clear();
		this.skinKey = skinKey;
	}
}
