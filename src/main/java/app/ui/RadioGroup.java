package app.ui;

import callback.ChangeListener;
import app.text.Font;
import app.text.TextLayout;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import app.style.Colors;
import app.style.Point;
import app.style.Rect;
import app.util.ListenerRegistry;
import unnamed.GraphicsUtil;

public final class RadioGroup extends ItemContainer implements ChangeListener {
	private String title;
	private Font font = Font.DEFAULT;
	
	public final void addItem(Widget item) {
		super.addItem(item);
		// register the new toggle for events
		if (item instanceof ToggleItem) {
			((ToggleItem)item).addListener(this);
			ToggleItem toggle = null;
			// find which one is toggled on if any
			for (Enumeration i = items(); i.hasMoreElements(); ) {
				Widget member = (Widget)i.nextElement();
				if ((member instanceof ToggleItem) && ((ToggleItem)member).toggled) {
					toggle = (ToggleItem)member;
					break;
				}
			}
			// if there is no toggled item toggle this new one
			if (toggle ==null) ((ToggleItem)item).setToggled(true);
		}
	}
	
	public final void onEvent(Widget widget, int event, int data) {
		// do not reprocess ignored events
		if (ListenerRegistry.getInstance().isRegisteredMask(widget, event))
			return;
		switch (event) {
		case 7:
			// only toggles that belong to this group
			if ((widget instanceof ToggleItem) && (widget.parent == this)) {
				// disable events from this widget
    			ListenerRegistry.getInstance().register(widget, -1);
				// unselect all toggle items
				for (Enumeration i = items(); i.hasMoreElements(); ) {
					Widget item = (Widget)i.nextElement();
					if (item instanceof ToggleItem)
						((ToggleItem)item).setToggled(false);
				}
				// toggled the new selected widget
				((ToggleItem)widget).setToggled(true);
    			// re-enable events from this widget
				ListenerRegistry.getInstance().unregister(widget);
    			// post process and propagate event
				fireEvent(7);
			}
			break;
		}
		// Every event, including a handled event 7, is passed on to the container.
		super.onEvent(widget, event, data);
	}
	
	/** Paints the group outline around the title area, then the content. */
	protected final void paintContent(Graphics g, Point origin) {
		// keep the current clip for later
    	Rect clip = GraphicsUtil.getClipRect(g);
		// clip to group bounds
    	Rect r = getPaddedBounds();
    	r.offsetBy(origin);
		GraphicsUtil.clipToRect(g, r);
		
		// compute the title bar bounds based on the contents
		Rect titleRect = new Rect(r);
		// Keeps the title 10 pixels in from the left and right of the box.
		titleRect.deflateSides(10, 0, 10, 0);
		titleRect = Rect.align(titleRect, TextLayout.create(g, title, titleRect, isRtl(), isRtl()? (byte) 2 : (byte) 1, font, false, Graphics.TOP).getSize(), (isRtl() ? Graphics.RIGHT : Graphics.LEFT) | Graphics.TOP);
		titleRect.inflateXY(4, 0);// make room for leading/trailing whitespace
		
		// Adjust group size to account for title.
		r.deflateSides(0, font.getMetrics().getHeight()/2, 0, 0);
		
		// stroke the four sides of the group box independently,
		// leaving out the title area
		GraphicsUtil.setClipToRect(g, clip);

		// draw top
		g.clipRect(r.x, r.y, r.width, titleRect.y - r.y + 1);
		GraphicsUtil.drawRoundRectBorder(g, r, 8, 8, Colors.GRAY, 0);
		GraphicsUtil.setClipToRect(g, clip);
		
		// draw bottom
		g.clipRect(r.x, titleRect.bottom(), r.width, r.bottom() - titleRect.bottom() + 1);
		GraphicsUtil.drawRoundRectBorder(g, r, 8, 8, Colors.GRAY, 0);
		GraphicsUtil.setClipToRect(g, clip);

		// draw left
		g.clipRect(r.x, r.y, titleRect.x - r.x + 1, r.height);
		GraphicsUtil.drawRoundRectBorder(g, r, 8, 8, Colors.GRAY, 0);
		GraphicsUtil.setClipToRect(g, clip);

		// draw right
		g.clipRect(titleRect.right(), r.y, r.right() - titleRect.right() + 1, r.height);
		GraphicsUtil.drawRoundRectBorder(g, r, 8, 8, Colors.GRAY, 0);
		GraphicsUtil.setClipToRect(g, clip);
		
		// The content is painted last, on top of the group outline.
		super.paintContent(g, origin);
	}
	
	public final void setFont(Font font) {
		this.font = font;
		repaintBounds();
	}
	
	public final void setTitle(String label) {
		title = label;
		repaintBounds();
	}
}
