/*
 * Keeps an ordered list of child widgets inside a scroll panel and tracks which child holds focus.
 * Up and down keys move focus through onNavigate, which lets a focused child that is itself a
 * Navigator move first and otherwise steps to the next active Focusable child, then scrolls that
 * child into view. Painting clips to the padded bounds and draws only visible children that meet
 * the clip, while pointer events are hit-tested from the last child to the first. Layout, show and
 * hide calls are passed on to every child.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.style.Point;
import app.style.Range;
import app.style.Rect;
import app.style.Size;
import unnamed.GraphicsUtil;

public class ItemContainer extends ScrollPanel implements Navigator, PointerTarget {

    /**
     * The direct child holding focus; a nested Navigator child keeps its own deeper selection.
     */
    private Widget focused;
    private Vector items;

    public ItemContainer() {
        super();
        setAutoScroll(false);
        items = new Vector();
        focused = null;
    }

    /**
     * The first active widget added while nothing is selected gets focus.
     */
    public void addItem(Widget widget) {
        items.addElement(widget);
        widget.parent = this;
        widget.layout(true);

        if (null == getSelected())
            canSelect(widget);

        repaintBounds();
    }

    protected void onLayout() {
        super.onLayout();

        for (Object o : items) {
            ((Widget) o).layout(true);
        }
        updateRanges();
    }

    /**
     * Unites the padded bounds with every child's absolute bounds, so children lying outside the
     * padding still count.
     */
    public final Size getContentSize() {
        layout(false);
        final Rect rect = getPaddedBounds();
        for (Object o : items) {
            rect.union(((Widget) o).getAbsoluteBounds());
        }
        return rect.getSize();
    }

    /**
     * Example with four children and focus on index 1, moving forward: indices 2 and 3 are tried,
     * and with wrapAround also 0 and 1 before the start index comes round again. With no focus,
     * indexOf gives -1, so a forward search begins at index 0.
     */
    public final boolean onNavigate(boolean forward, boolean wrapAround) {
        Widget child, current = focused;
        int next = items.indexOf(current);

        // A focused Navigator child moves within itself first, without wrapping, and keeps focus
        // if it can.
        if (null != (child = itemAt(next))
                && (child instanceof Navigator)
                && ((Navigator) child).onNavigate(forward, false)) {
            focused = child;
            return true;
        }

        if (forward) {
            final int start = ++next;
            do {
                child = itemAt(next);
                if ((child instanceof Focusable)
                        && child.isActive()) {
                    focused = child;
                    return true;
                }
                // Without wrapAround the search stops at the end of the list; with it, it wraps
                // round and stops on reaching the start index again.
                if (++next >= items.size() && wrapAround)
                    next = 0;
            } while (next < items.size() && next != start);
        } else {
            final int start = --next;
            do {
                child = itemAt(next);
                if ((child instanceof Focusable)
                        && child.isActive()) {
                    focused = child;
                    return true;
                }
                if (--next < 0 && wrapAround)
                    next = items.size() - 1;
            } while (next >= 0 && next != start);
        }
        return false;
    }

    /**
     * Follows nested Navigators down to the widget that is actually selected.
     */
    public final Widget getSelected() {
        if (null != focused) {
            return (focused instanceof Navigator) ?
                    ((Navigator) focused).getSelected() : focused;
        }
        return null;
    }

    /**
     * Null for any index outside the list, including -1.
     */
    private Widget itemAt(int i) {
        return Range.inRange(i, 0, items.size()-1) 
                ? (Widget) items.elementAt(i) : null;
    }

    protected void hideNotify() {
        super.hideNotify();
        for (Object item : items)
            ((Widget) item).hideNotify();
    }

    /**
     * False for an empty or disabled container.
     */
    public final boolean isActive() {
        if (isEnabled()) {
            for (Object o : items) {
                Widget item = (Widget) o;
                if (item.isActive())
                    return true;
            }
        }
        return false;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final Enumeration items() {
        return items.elements();
    }

    /**
     * Up searches backward and down searches forward, neither wrapping; the focused child is
     * scrolled into view before focus is refreshed. Other keys go to the superclass, and this
     * method returns false for them.
     */
    public boolean onKeyPressed(int key) {
        switch (key) {
            case Canvas.UP:
                if (onNavigate(false, false)) {
                    if (null != focused)
                        scrollIntoView(focused.getAbsoluteBounds(), getPaddedBounds(),
                                (byte) 2);
                    FocusManager.refreshFocus();
                    return true;
                }
                break;
            case Canvas.DOWN:
                if (onNavigate(true, false)) {
                    if (null != focused)
                        scrollIntoView(focused.getAbsoluteBounds(), getPaddedBounds(),
                                (byte) 4);
                    FocusManager.refreshFocus();
                    return true;
                }
                break;
        }
        super.onKeyPressed(key);
        return false;
    }

    /**
     * The previous clip is restored at the end so painting outside this container is not cut off.
     */
    protected void paintContent(final Graphics g, final Point paintOrigin) {
        super.paintContent(g, paintOrigin);
        final Rect prevClip = GraphicsUtil.getClipRect(g);
        final Rect clip = getPaddedBounds();
        clip.offsetBy(paintOrigin);
        GraphicsUtil.clipToRect(g, clip);

        Widget item;
        for (Object o : items) {
            if ((item = (Widget) o).isVisible()) {
                final Rect rect = item.getAbsoluteBounds();
                rect.offsetBy(paintOrigin);
                if (clip.intersects(rect))
                    item.paintAt(g, rect.getLocation());
            }
        }
        GraphicsUtil.setClipToRect(g, prevClip);
    }

    /**
     * Children are tested from last to first, so the most recently added child, drawn on top, gets
     * the event first. Hit tests use the point converted from root to local coordinates, while
     * children receive the original root coordinates.
     */
    public final boolean onPointerDragged(int x, int y) {
        if (isLaidOut()) {
            Point p = fromRootPoint(new Point(x, y));

            for (int i = items.size() - 1; i >= 0; i--) {
                final Widget item = (Widget) items.elementAt(i);

                if (item.getAbsoluteBounds().contains(p.x, p.y)
                        && item instanceof PointerTarget
                        && (((PointerTarget) item).onPointerDragged(x, y)))
                    return true;
            }
        }

        return super.onPointerDragged(x, y);
    }

    /**
     * Unlike drag and release, a press must fall inside the padded bounds and reach an enabled
     * child; the first non-null target returned wins.
     */
    public final PointerTarget onPointerPressed(int x, int y) {
        if (isLaidOut()) {
            Point p = fromRootPoint(new Point(x, y));

            if (getPaddedBounds().containsPoint(p)) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    final Widget item = (Widget) items.elementAt(i);

                    if (item.isEnabled()
                            && item.getAbsoluteBounds().contains(p.x, p.y)
                            && (item instanceof PointerTarget)) {
                        final PointerTarget m = ((PointerTarget) item).onPointerPressed(x, y);
                        if (m != null)
                            return m;
                    }
                }
            }
        }

        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        if (isLaidOut()) {
            final Point n = fromRootPoint(new Point(x, y));
            for (int i = items.size() - 1; i >= 0; --i) {
                final Widget item = (Widget) items.elementAt(i);
                if (item.getAbsoluteBounds().contains(n.x, n.y) &&
                        (item instanceof PointerTarget)
                        && ((PointerTarget) item).onPointerReleased(x, y))
                    return true;
            }
        }

        return super.onPointerReleased(x, y);
    }

    /**
     * The code treats steps as the depth of item below this container: 1 is a direct child, and 0
     * or less means the item is outside it. For a grandchild, steps is 2 and the loop climbs once.
     * Focus then goes to the direct child only if that child is a visible Navigator that also
     * accepts the item.
     */
    public final boolean canSelect(Widget item) {
        int steps;
        if (item == null || !item.isActive()
                || (steps = item.getStepsTo(this)) <= 0)
            return false;
        if (steps == 1) {
            focused = item;
            return true;
        }
        Widget parent = null;
        Widget node = item;
        // The loop climbs steps - 1 levels, so parent ends as this container's direct child that
        // holds the item.
        for (int i = steps - 1; i > 0; i--) {
            if ((parent = node.parent) == null)
                break;
            node = parent;
        }
        if (parent instanceof Navigator
                && (((Navigator) parent).canSelect(item))
                && parent.isVisible()) {
            focused = parent;
            return true;
        }
        return false;
    }

    /**
     * Passes the show on to every child after the panel itself.
     */
    protected void showNotify() {
        super.showNotify();
        for (Object item : items)
            ((Widget) item).showNotify();
    }
}
