package app.ui;

import app.style.Point;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;

/** Label which draws a text with a particular alignment and font.
 */
public final class MessageLabel extends ActiveWidget {
	/** The current text to be displayed */
	String text;
	
	byte align;
	Font font;
	private boolean hasFocus = false;
	
    private Scroller formatter;

	public MessageLabel() {
		font = Font.DEFAULT;
		// Alignment value 4 is the default until setAlign is called.
		align = 4;
		formatter = null;
		text = null;
		// A label starts left to right.
		setRtl(false);
	}
	
	// event notifications
	
	/** Parent has resized the bounds of this ActiveItem to the given value. */
	protected final void onLayout() {
		super.onLayout();
		// A resize moves the padded bounds the text is laid out in, so the whole label is
		// repainted.
		repaintBounds();
	}
	
	protected final void hideNotify() {
		super.hideNotify();
		repaintBounds();
	}

	// properties
	
	public final void setAlign(byte alignment) {
		align = alignment;		
        // Repaints even when the alignment is unchanged.
        repaintBounds();
	}
	
	public final void setFont(Font font) {
		this.font = font;		
        repaintBounds();
	}
	
	public final void setTitle(String title) {
		// Repeating the same text skips the repaint. A null title always clears and repaints.
		if ((title != null) && title.equals(text)) return; // same text, do nothing
		text = title;
		repaintBounds();
	}
	
    /**
     * Paints this component and then its text, if any.
     * 
     * @param g the graphics object to be used for drawing
     * @param origin the origin (x, y) that is to be used as reference
     */
	protected final void paintContent(javax.microedition.lcdui.Graphics g, Point origin) {
		super.paintContent(g, origin);
		// Null or empty text paints only the base content.
		if ((text!=null) && (text.length()>0)) {
			Rect r = getPaddedBounds();
			r.offsetBy(origin);
			// The text is laid out again on every paint, vertically centred in the padded bounds
			// after they are moved to the origin.
			TextLayout.create(g, text, r, isRtl(), align, font, true, javax.microedition.lcdui.Graphics.VCENTER);
		}
    }
    
}
