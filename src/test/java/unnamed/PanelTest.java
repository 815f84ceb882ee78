/*
 * These tests start the MIDlet through MidletHost and press its keys, then check the shared
 * singletons (MainScreen, the index, FocusManager) for which panel or widget holds focus. Other
 * tests build widgets directly: nested item containers, a column table inside a scroll panel with
 * a bar and a fling, and a Scroller whose worker threads are counted. Every test calls start()
 * first, so each begins from the running MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHost.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.style.Point;
import app.style.Rect;
import app.style.Size;

import app.ui.BaseItem;
import app.ui.Boundable;
import app.ui.Button;
import app.ui.ColumnTable;
import app.ui.FlingAnimator;
import app.ui.FocusManager;
import app.ui.ItemContainer;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.ScrollBar;
import app.ui.Scroller;
import app.ui.MessageLabel;
import app.ui.TickerItem;
import app.ui.Widget;
import app.ui.ScreenWidget;

/** Issue 6 rules through the MIDlet's own screens: a panel shown and closed, focus moves, list edges. */
public class PanelTest {

    @Test
    public void panelShownThenClosedBackToTheOneBelow() {
        start();
        MainScreen main = MainScreen.getInstance();
        Panel index = IndexMenuScreen.getInstance();
        key(RIGHT_SOFT);
        // The right soft key opens a ContextMenu over the index, and getSubPanel reports the panel
        // it covers.
        Panel menu = main.getFocused();
        assertTrue(menu instanceof ContextMenu);
        assertSame(index, menu.getSubPanel());
        key(DOWN); key(DOWN); key(FIRE);                     // setting: the menu closes, settings opens over the index
        // Settings replaces the menu as the focused panel but keeps the index as its sub-panel, so
        // closing it can return there.
        assertSame(SettingsForm.getInstance(), main.getFocused());
        assertSame(index, SettingsForm.getInstance().getSubPanel());
        key(LEFT_SOFT);                                      // cancel
        // Cancel returns focus to the sub-panel, and the index reports itself shown again.
        assertSame(index, main.getFocused());
        assertTrue(index.isShown());
    }

    @Test
    public void gameKeysMoveFocusBetweenTheIndexLists() {
        start();
        key(RIGHT); key(RIGHT);                              // farsi layout: the bookmark column is rightmost
        Widget marks = FocusManager.getFocused();
        key(LEFT);
        Widget suras = FocusManager.getFocused();
        // One step LEFT from the bookmark column lands on the sura table.
        assertTrue(suras instanceof app.ui.ColumnTable);
        key(LEFT);
        Widget juz = FocusManager.getFocused();
        assertNotSame(suras, juz);
        assertNotSame(marks, juz);
        key(LEFT);
        assertSame(juz, FocusManager.getFocused());          // no child further on
        // Two RIGHT presses go back across the sura table to the bookmarks, so moving between
        // columns works the same both ways.
        key(RIGHT); key(RIGHT);
        assertSame(marks, FocusManager.getFocused());
    }

    @Test
    public void listSelectionAndScrollingAtItsEdges() {
        start();
        key(RIGHT); key(RIGHT); key(LEFT);
        BaseItem suras = (BaseItem) FocusManager.getFocused();
        // The bound of 115 is one more than the 114 sura rows, so UP always reaches row 0 and then
        // leaves the list; the focus check stops the loop at the press that leaves.
        for (int i = 0; i < 115 && FocusManager.getFocused() == suras; i++)
            key(UP);                                         // at the first row UP leaves the list
        assertNotSame(suras, FocusManager.getFocused());
        // Leaving at the top keeps the selection and the offset at zero.
        assertEquals(0, suras.getSelectedIndex());
        assertEquals(0, suras.getOffset(false));
        key(LEFT);
        assertSame(suras, FocusManager.getFocused());
        // The offset arithmetic below uses the padded view height and the fixed row height.
        int view = suras.getPaddedBounds().height, row = suras.getRowHeight();
        // 113 DOWN presses move the selection from row 0 to row 113, the last of the 114 rows.
        for (int i = 0; i < 113; i++) {
            key(DOWN);
            // At i == 29 the selection is row 30, whose bottom edge is at 31 * row; with row 20
            // and view 300 the offset is 620 - 300 = 320.
            if (i == 29)                                     // scrolled just enough: row 30 at the bottom edge
                assertEquals(31 * row - view, suras.getOffset(false));
        }
        assertSame(suras, FocusManager.getFocused());
        assertEquals(113, suras.getSelectedIndex());
        // On the last row the offset is content height minus view height, its largest value.
        assertEquals(suras.getContentSize().height - view, suras.getOffset(false));
        key(DOWN);                                           // at the last row DOWN leaves the list
        assertNotSame(suras, FocusManager.getFocused());
        // Leaving at the bottom keeps the last row selected.
        assertEquals(113, suras.getSelectedIndex());
    }

    @Test
    public void navigationSkipsLabelsAndSelectsNestedItems() {
        start();
        ItemContainer panel = new ItemContainer(), outer = new ItemContainer(), inner = new ItemContainer();
        Button first = new Button("a"), last = new Button("b"), deep = new Button("c");
        panel.addItem(first);
        panel.addItem(new MessageLabel());                     // a label takes no focus
        panel.addItem(last);
        // The first selectable item is selected at once.
        assertSame(first, panel.getSelected());
        // With true as first argument the selection moves from the first button to the last and
        // skips the label; false moves it back.
        assertTrue(panel.onNavigate(true, false));
        assertSame(last, panel.getSelected());
        assertTrue(panel.onNavigate(false, false));
        assertSame(first, panel.getSelected());
        inner.addItem(deep);                                 // three levels: panel, outer, inner, deep
        outer.addItem(inner);
        panel.addItem(outer);
        // canSelect reports the button two containers down as selectable, and the next assertion
        // shows it is also made the selection.
        assertTrue(panel.canSelect(deep));
        assertSame(deep, panel.getSelected());
        assertTrue(panel.onNavigate(false, false));          // on from the nested item to the one before
        assertSame(last, panel.getSelected());
    }

    @Test
    public void tableTakesColumnsAfterLayoutAndScrollPanelScrollsByKeyBarAndFling() throws Exception {
        start();
        Screen screen = new Screen(), other = new Screen();
        ScreenWidget panel = new ScreenWidget();
        // attach returns true when the widget binds to a free screen.
        assertTrue(panel.attach(screen));
        ColumnTable table = new ColumnTable();
        panel.addItem(table);                                // laid out before any column is added
        table.addColumn(1, "", 0, 100, (byte) 4);            // the first column, asked for at one
        ScrollBar bar = new ScrollBar(true);
        panel.setBar(true, bar);
        // After setting a range of 100 on the bar chosen by true, one RIGHT press moves the X
        // offset and the bar position to that range end.
        panel.setBarRange(true, 100, true);
        panel.onKeyPressed(Canvas.RIGHT);
        assertEquals(100, panel.getOffsetX());
        assertEquals(100, bar.getPosition());
        panel.setBarRange(false, 1000, true);
        // The fling must stop the Y offset at the range of 1000 set just before, not wrap past it.
        FlingAnimator.create(panel, false, 30000000L, 30, null).start();
        Thread.sleep(300);                                   // v * t passes the int range at once
        assertEquals(1000, panel.getOffsetY());
        // Attaching to a second screen succeeds and makes it the canvas.
        assertTrue(panel.attach(other));
        assertFalse(panel.attach(screen));                   // screen holds it already: turned away
        assertSame(other, panel.getCanvas());
        new TickerItem().run();                              // a visible ticker with no animation
    }

    @Test
    public void infiniteScrollerEntersFromOutsideWithOneWorker() throws Exception {
        start();
        // Holds the last x at which the scroller painted the text, written by the Boundable below.
        final int[] x = new int[1];
        Boundable text = new Boundable() {
            // At 400 pixels the text is four times the 100-pixel rect, so it has to scroll.
            public Size getBounds() { return new Size(400, 10); }
            public void paintAt(Graphics g, Point p) { x[0] = p.x; }
        };
        // Snapshot of the live threads, so that workers started afterwards can be told apart.
        Set before = new HashSet(Thread.getAllStackTraces().keySet());
        Scroller scroller = new Scroller((byte) 3);
        Screen screen = new Screen();
        assertTrue(scroller.start(screen, text, new Rect(0, 0, 100, 10), (byte) 1));
        Thread.sleep(50);
        // A second start on the running scroller; the final count of 1 checks it adds no second
        // worker.
        assertTrue(scroller.start(screen, text, new Rect(0, 0, 100, 10), (byte) 1));
        // An off-screen 100 by 10 image serves as the paint target.
        Graphics g = Image.createImage(100, 10).getGraphics();
        Thread.sleep(400);                                   // past the opening pause
        scroller.paint(g);
        int first = x[0];
        Thread.sleep(100);
        scroller.paint(g);
        assertTrue(first > 0 && x[0] < first);               // in from the right edge, moving left
        int workers = 0;
        // Counts threads missing from the snapshot whose stack trace contains Scroller.run.
        for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (!before.contains(e.getKey()) && Arrays.toString((Object[]) e.getValue()).contains("Scroller.run"))
                workers++;
        }
        // Cancel runs before the assertion, so the worker is stopped even when the count is wrong.
        scroller.cancel();
        assertEquals(1, workers);
    }
}
