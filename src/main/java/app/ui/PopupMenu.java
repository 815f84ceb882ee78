/*
 * Shows a modal popup holding a single ItemView menu, sized to its widest item and placed against
 * an anchor point. showAt stores the point, the Graphics anchor flags and the listener, shows the
 * panel and places it. onLayout places it again from the same stored values.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import callback.ActionListener;
import app.model.MenuItem;
import app.model.MutableItemList;
import app.style.Insets;
import app.style.Rect;
import app.style.Size;
import app.text.Font;
import app.text.TextLayout;
import app.util.BitFlags;

public class PopupMenu extends Panel {

    private ItemView menu;
    private int anchorY;
    private int anchorX;
    private int anchor;

    /**
     * Clears the skin of the menu and of its bar, and the bar's images, then gives the menu focus.
     */
    public PopupMenu(Font font, String subtitle, String focusImage, String url, String browser) {
        menu = new ItemView(null);
        menu.setFont(font);
        menu.setSkinKey(null);
        menu.setFocusImage(focusImage);
        menu.getBar(false).setSkinKey(null);
        menu.getBar(false).setImages(null, null);
        addItem(menu);
        menu.takeFocus();
    }

    public final void showAt(Screen screen, final int x, final int y, final int anchor, ActionListener listener) {
        anchorX = x;
        anchorY = y;
        this.anchor = anchor;
        menu.listener = listener;
        show(screen);
        layoutMenu();
    }

    /**
     * The size is first clipped to the canvas local bounds, then the anchor picks the corner;
     * RIGHT is checked before HCENTER and BOTTOM before VCENTER. Anchor RIGHT|BOTTOM at (200, 300)
     * with a 120 by 80 size gives x 80, y 220 and offsets 80, 220, 200, 300.
     */
    private void layoutMenu() {
        final Size d = computeSize();
        final Rect bounds = new Rect(0, 0, d.width, d.height);
        bounds.intersect(getCanvas().getLocalBounds());
        int x = anchorX;
        int y = anchorY;
        if (BitFlags.hasAnyFlags(anchor, Graphics.RIGHT)) {
            x = anchorX - bounds.width;
        } else if (BitFlags.hasAnyFlags(anchor, Graphics.HCENTER)) {
            x = anchorX - bounds.width / 2;
        }
        if (BitFlags.hasAnyFlags(anchor, Graphics.BOTTOM)) {
            y = anchorY - bounds.height;
        } else if (BitFlags.hasAnyFlags(anchor, Graphics.VCENTER)) {
            y = anchorY - bounds.height / 2;
        }
        setFlags(Graphics.LEFT, Graphics.TOP, Graphics.LEFT, Graphics.TOP);
        setOffsets(x, y, x + bounds.width, y + bounds.height);
    }

    public final ItemView getMenu() {
        return menu;
    }

    /**
     * The width is the widest title laid out in 200 px plus 10, plus the icon width unless
     * alignment bit 2 is set. The height comes from the menu's content size, and the insets of
     * both menu and panel are added. A 90 px title with a 16 px icon gives 116 before insets.
     */
    protected Size computeSize() {
        final ItemView menu = getMenu();
        final int layoutWidth = 200;
        int width = 0;

        for (int i = 0; i < menu.getItemCount(); ++i) {
            MenuItem it = menu.model.get(i);
            final TextLayout layout = TextLayout.create(it.getTitle(), layoutWidth, menu.isRtl(), (byte) 1, menu.font, false);
            int iW = layout.getSize().width + 10;
            if (it.getIcon() != null && !BitFlags.hasAnyFlags(menu.alignment, 2)) {
                iW += it.getIcon().getWidth();
            }
            width = Math.max(width, iW);
        }

        final Size d = menu.getContentSize();
        d.width = width;
        Insets b = menu.getContentInsets();
        d.expand(b.horizontal(), b.vertical());
        b = getContentInsets();
        d.expand(b.horizontal(), b.vertical());
        return d;
    }

    public final boolean isModal() {
        return true;
    }

    public final void onLayout() {
        super.onLayout();
        layoutMenu();
    }

    public void setListener(ActionListener listener) {
        menu.listener = listener;
    }

    /**
     * Repaints the old area before swapping the model and lays out again if shown; the final
     * repaint runs even when the model is unchanged.
     */
    public final void setModel(MutableItemList model) {
        if (menu.model != model) {
            if (isShown()) {
                repaintBounds();
            }
            menu.setModel(model);
            if (isShown()) {
                layoutMenu();
            }
        }
        repaintBounds();
    }
}
