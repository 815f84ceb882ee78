/*
 * Shows each entry of an ItemCollection as a row with an optional icon and a title, using the list
 * handling inherited from BaseItem, and passes activation of the selected entry to an
 * ActionListener. Painting draws the icon first and then fits the title into the space the
 * alignment flags leave free. Changing the font, model or alignment lays the view out again.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import callback.ActionListener;
import app.model.ItemCollection;
import app.model.MenuItem;
import app.style.ImageHolder;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;
import app.util.BitFlags;
import unnamed.GraphicsUtil;

public final class ItemView extends BaseItem
{
	ItemCollection model;
	ActionListener listener;
	Font           font;
	int alignment;
	
	public ItemView(ItemCollection itemCollection)
	{
		this(itemCollection, null, null);
	}
	
	private ItemView(ItemCollection itemCollection, ScrollBar horizontalBar, ScrollBar verticalBar)
	{
		super(null, null);
		setFont(Font.DEFAULT);
		setModel(itemCollection);
	}
	
	protected final void paintItem(Graphics g, int index, Rect itemRect)
	{
		// The selection skin is drawn first so that the icon and title paint over it, and only on
		// the selected row while the view has focus.
		if((isFocused()) && (index == selectedIndex) && (selectionSkin != null))
			selectionSkin.drawContent(g, itemRect);
		ImageHolder imageHolder = model.get(index).getIcon();
		Rect textRect = new Rect(itemRect);
		if(imageHolder != null)
		{
			Rect rect = GraphicsUtil.drawImageInRect(g, imageHolder.getImage(), itemRect,0xffffff, alignment);
			// Each alignment bit trims the text area by the icon's rectangle: with bits 4 and 8
			// set, a row 100 wide with an icon 20 wide gives text starting at the icon's right
			// edge and 80 wide; bits 16 and 32 do the same vertically.
			if(BitFlags.hasAnyFlags(alignment, 4))
				textRect.x = rect.right();
			if(BitFlags.hasAnyFlags(alignment, 8))
				textRect.width -= rect.width;
			if(BitFlags.hasAnyFlags(alignment, 16))
				textRect.y = rect.bottom();
			if(BitFlags.hasAnyFlags(alignment, 32))
				textRect.height -= rect.height;
		}
		TextLayout layout = TextLayout.create(g, model.get(index).getTitle(), textRect, isRtl(), (byte) 4, font, false, Graphics.HCENTER);
		// The marquee starts only for the focused, selected row whose title is wider than its text
		// area, and only if none is running, so repaints do not restart it; its direction follows
		// the layout's text direction.
		if((isFocused()) && (!marquee.isRunning()) && ((index == selectedIndex) && (layout != null) && (layout.getBounds().width > textRect.width)))
			marquee.start(getCanvas(), layout, textRect, layout.isRightToLeft() ? ((byte)4) : ((byte)1));
	}
	
	public final ActionListener getListener()
	{
		return listener;
	}
	
	public final ItemCollection getModel()
	{
		return this.model;
	}
	
	protected final void fireAction()
	{
		MenuItem item = model.get(selectedIndex);
		// Nothing is sent if no listener is set or the selected entry is disabled; the listener
		// gets the entry's description as the command.
		if((listener != null) && (item.isEnabled()))
			listener.onCommand(this, item.getDescription());
	}
	
	public final int getItemCount()
	{
		return ((model != null) ? model.count() : 0);
	}
	
	public final void setListener(ActionListener actionListener)
	{
		this.listener = actionListener;
	}
	
	public final void setModel(ItemCollection itemCollection)
	{
		this.model = itemCollection;
		layout(true);
		moveTo(0, (byte) 0);
	}
	
	public final void setFont(Font font)
	{
		if(font != null)
		{
			this.font = font;
			// Only the row height is set, from the font's line height; the cell width stays 0.
			cellSize.set(0, font.getMetrics().getHeight());
			layout(false);
		}
	}
	
	public final void setAlignment(int align)
	{
		this.alignment = align;
		layout(true);
	}
}
