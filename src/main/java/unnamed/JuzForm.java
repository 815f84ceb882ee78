/*
 * Shows a transient panel holding a two-column table of sura entries, fed by a SuraNameProvider
 * without the sura prefix. Choosing a row, either through the "select" or "display" command or
 * through the table's event 10, detaches the panel and asks the page screen to show that sura.
 * Bounds and text direction are recomputed from the side width, line height and layout mode
 * whenever a layout pass runs.
 */
package unnamed;

import callback.ActionListener;
import app.text.ResourceFactory;
import app.ui.ColumnTable;
import app.ui.Panel;
import app.ui.TextSource;
import app.ui.Widget;

// this class implements sura list form
public final class JuzForm extends Panel implements ActionListener, TextSource {
    private static JuzForm instance;

    ColumnTable suraTable;

    public static JuzForm getInstance() {
        if (instance == null)
            instance = new JuzForm();
        return instance;
    }

    public JuzForm() {
        setSkinKey("");

        suraTable = new ColumnTable();

        suraTable.setDataSource(new SuraNameProvider(false));

        suraTable.getBar(false).setVisible(false);

        suraTable.setFont(ResourceFactory.getFont("small"));
        suraTable.setFocusImage("juz_focus");

        suraTable.addListener(this);
        addItem(suraTable);
        suraTable.takeFocus();

        layoutList();
    }

    private void layoutList() {
        setFlags(1, 16, 1, 32);
        int w = MainScreen.getInstance().getSideWidth();
        // For example, side width 30 and line height 20 give offsets (-30, 20, 30, -40).
        setOffsets(-w, AppSettings.getInstance().lineHeight, w, -2 * AppSettings.getInstance().lineHeight);

        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                setRtl(true);
                suraTable.setRtl(true);
                // Both branches use the same 20/80 column split and differ only in direction;
                // other layout modes add no columns.
                suraTable.addColumn(0, "", 0, 20, (byte) 4);
                suraTable.addColumn(1, "", 1, 80, (byte) 4);
                break;

            case 2:
                setRtl(false);
                suraTable.setRtl(false);
                suraTable.addColumn(0, "", 0, 20, (byte) 4);
                suraTable.addColumn(1, "", 1, 80, (byte) 4);
                break;
        }
    }

    public String getLabel() {
        return "select";
    }

    public String getSubtitle() {
        return "cancel";
    }

    public String getDescription() {
        return "select";
    }

    public String getValue() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    public void onCommand(Object sender, String key) {
        if (key.equals("select") || key.equals("display")) {
            // Only acts while the table has focus, so a command arriving when focus is elsewhere
            // does nothing.
            if (suraTable.isFocused()) {
                detach();
                // The selected row index is passed directly as the sura index, with -1 as the
                // second argument.
                int sura = suraTable.getSelectedIndex();
                QuranPageScreen.getInstance().showPage(sura, -1);
            }
        } else if (key.equals("cancel")) {
            detach();
        }
    }

    /**
     * Event 10 from the table takes the same path as the select command.
     */
    public void onEvent(Widget sender, int event, int value) {
        if (sender == suraTable && event == 10) {
            onCommand(suraTable, "select");
        }
    }

    public boolean isTransient() {
        return true;
    }

    /**
     * The bounds, direction and columns are reapplied after every layout pass of the base panel.
     */
    protected void onLayout() {
        super.onLayout();
        layoutList();
    }

}
