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

    ColumnTable juzList;

    public static JuzForm getInstance() {
        if (instance == null)
            instance = new JuzForm();
        return instance;
    }

    public JuzForm() {
        setText("");

        juzList = new ColumnTable();

        juzList.setDataSource(new SuraNameProvider(false));

        juzList.getBar(false).setVisible(false);

        juzList.setFont(ResourceFactory.getFont("small"));
        juzList.setFocusImage("juz_focus");

        juzList.addListener(this);
        addItem(juzList);
        juzList.isReady();

        layoutList();
    }

    private void layoutList() {
        setFlags(1, 16, 1, 32);
        int w = MainScreen.getInstance().getSideWidth();
        setOffsets(-w, AppSettings.getInstance().lineHeight, w, -2 * AppSettings.getInstance().lineHeight);

        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                setSelectable(true);
                juzList.setSelectable(true);
                juzList.addColumn(0, "", 0, 20, (byte) 4);
                juzList.addColumn(1, "", 1, 80, (byte) 4);
                break;

            case 2:
                setSelectable(false);
                juzList.setSelectable(false);
                juzList.addColumn(0, "", 0, 20, (byte) 4);
                juzList.addColumn(1, "", 1, 80, (byte) 4);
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
            if (juzList.isFocused()) {
                detach();
                int sura = juzList.getSelectedIndex();
                QuranPageScreen.getInstance().showPage(sura, -1);
            }
        } else if (key.equals("cancel")) {
            detach();
        }
    }

    public void onEvent(Widget sender, int keyCode, int gameAction) {
        if (sender == juzList && keyCode == 10) {
            onCommand(juzList, "select");
        }
    }

    public boolean isTransient() {
        return true;
    }

    protected void onLayout() {
        super.onLayout();
        layoutList();
    }

}
