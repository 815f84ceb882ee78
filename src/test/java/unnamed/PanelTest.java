package unnamed;

import static org.junit.Assert.*;
import static unnamed.MidletHost.*;

import org.junit.Test;

import app.ui.BaseItem;
import app.ui.Button;
import app.ui.FocusManager;
import app.ui.ItemContainer;
import app.ui.Panel;
import app.ui.TextLabel2;
import app.ui.Widget;

/** Issue 6 rules through the MIDlet's own screens: a panel shown and closed, focus moves, list edges. */
public class PanelTest {

    @Test
    public void panelShownThenClosedBackToTheOneBelow() {
        start();
        MainScreen main = MainScreen.getInstance();
        Panel index = IndexMenuScreen.getInstance();
        key(RIGHT_SOFT);
        Panel menu = main.getFocused();
        assertTrue(menu instanceof ContextMenu);
        assertSame(index, menu.getSubPanel());
        key(DOWN); key(DOWN); key(FIRE);                     // setting: the menu closes, settings opens over the index
        assertSame(SettingsForm.getInstance(), main.getFocused());
        assertSame(index, SettingsForm.getInstance().getSubPanel());
        key(LEFT_SOFT);                                      // cancel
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
        assertTrue(suras instanceof app.ui.ColumnTable);
        key(LEFT);
        Widget juz = FocusManager.getFocused();
        assertNotSame(suras, juz);
        assertNotSame(marks, juz);
        key(LEFT);
        assertSame(juz, FocusManager.getFocused());          // no child further on
        key(RIGHT); key(RIGHT);
        assertSame(marks, FocusManager.getFocused());
    }

    @Test
    public void listSelectionAndScrollingAtItsEdges() {
        start();
        key(RIGHT); key(RIGHT); key(LEFT);
        BaseItem suras = (BaseItem) FocusManager.getFocused();
        for (int i = 0; i < 115 && FocusManager.getFocused() == suras; i++)
            key(UP);                                         // at the first row UP leaves the list
        assertNotSame(suras, FocusManager.getFocused());
        assertEquals(0, suras.getSelectedIndex());
        assertEquals(0, suras.getOffset(false));
        key(LEFT);
        assertSame(suras, FocusManager.getFocused());
        int view = suras.getPaddedBounds().height, row = suras.getColumnWidth();
        for (int i = 0; i < 113; i++) {
            key(DOWN);
            if (i == 29)                                     // scrolled just enough: row 30 at the bottom edge
                assertEquals(31 * row - view, suras.getOffset(false));
        }
        assertSame(suras, FocusManager.getFocused());
        assertEquals(113, suras.getSelectedIndex());
        assertEquals(suras.getContentSize().height - view, suras.getOffset(false));
        key(DOWN);                                           // at the last row DOWN leaves the list
        assertNotSame(suras, FocusManager.getFocused());
        assertEquals(113, suras.getSelectedIndex());
    }

    @Test
    public void navigationSkipsLabelsAndSelectsNestedItems() {
        start();
        ItemContainer panel = new ItemContainer(), outer = new ItemContainer(), inner = new ItemContainer();
        Button first = new Button("a"), last = new Button("b"), deep = new Button("c");
        panel.addItem(first);
        panel.addItem(new TextLabel2());                     // a label takes no focus
        panel.addItem(last);
        assertSame(first, panel.getSelected());
        assertTrue(panel.onNavigate(true, false));
        assertSame(last, panel.getSelected());
        assertTrue(panel.onNavigate(false, false));
        assertSame(first, panel.getSelected());
        inner.addItem(deep);                                 // three levels: panel, outer, inner, deep
        outer.addItem(inner);
        panel.addItem(outer);
        assertTrue(panel.canSelect(deep));
        assertSame(deep, panel.getSelected());
        assertTrue(panel.onNavigate(false, false));          // on from the nested item to the one before
        assertSame(last, panel.getSelected());
    }
}
