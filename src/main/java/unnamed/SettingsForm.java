package unnamed;

import event.ActionListener;
import persiasoft.microedition.midlet.Localization;
import text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.Panel;
import app.ui.RadioGroup;
import ui.TextSource;
import app.ui.ToggleItem;

// this class implements setting form
public final class SettingsForm extends Panel implements ActionListener, TextSource {
    private static SettingsForm instance;

    private RadioGroup fontSizeGroup;
    private ToggleItem[] fontSizeItems;

    private RadioGroup languageGroup;
    private ToggleItem[] languageItems;

    private int fontSizeIndex;
    private int languageIndex;

    public static SettingsForm getInstance() {
        if (instance == null)
            instance = new SettingsForm();
        return instance;
    }

    private SettingsForm() {
        fontSizeItems = new ToggleItem[3];
        languageItems = new ToggleItem[3];

        setBackgroundImage("layout_bg");

        fontSizeGroup = new RadioGroup();

        fontSizeGroup.setSelectable(true);
        fontSizeGroup.setPadding((byte) 3, 16);
        fontSizeGroup.setFont(ResourceFactory.createFont("setting"));

        // font size
        ToggleItem toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.setKey("small_font");
        toggle.addActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[0] = toggle;

        toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.setKey("medium_font");
        toggle.addActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[1] = toggle;

        toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.setKey("large_font");
        toggle.addActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[2] = toggle;

        fontSizeGroup.setListener(this);
        addWidget(fontSizeGroup);

        // language
        languageGroup = new RadioGroup();
        languageGroup.setSelectable(true);
        languageGroup.setPadding((byte) 3, 16);
        languageGroup.setFont(ResourceFactory.createFont("setting"));

        toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.addActionListener(this);
        languageGroup.addItem(toggle);
        languageItems[1] = toggle;

        toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.addActionListener(this);
        languageGroup.addItem(toggle);
        languageItems[0] = toggle;

        toggle = new ToggleItem("");
        toggle.setPadding((byte) 3, 16);
        toggle.setFocusImage("list_focus");
        toggle.setFont(ResourceFactory.createFont("setting"));
        toggle.setSelectable(true);
        toggle.setEmptyImage("radio_empty");
        toggle.setFullImage("radio_full");
        toggle.addActionListener(this);
        languageGroup.addItem(toggle);
        languageItems[2] = toggle;

        languageItems[0].setKey("farsi");
        languageItems[0].setTitle("");

        languageItems[1].setKey("arabic");
        languageItems[1].setTitle("");

        languageItems[2].setKey("english");
        languageItems[2].setTitle("");

        languageGroup.setListener(this);

        addWidget(languageGroup);

        refreshLayout();
    }

    private void refreshLayout() {
        MainScreen.getInstance().adjustBounds(this);

        // layout settings components
        int lineHeight = AppSettings.getInstance().lineHeight;
        int offsetY = 10;

        fontSizeGroup.setBounds(10, offsetY, -10, offsetY + lineHeight * 4);
        offsetY += lineHeight * 4;

        // item rows are placed relative to their group, below its title row
        int itemY = lineHeight;
        fontSizeItems[0].setBounds(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[0].setAlignment((byte) 2);
        itemY += lineHeight;
        fontSizeItems[1].setBounds(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[1].setAlignment((byte) 2);
        itemY += lineHeight;
        fontSizeItems[2].setBounds(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[2].setAlignment((byte) 2);

        offsetY += 10;

        languageGroup.setBounds(10, offsetY, -10, offsetY + lineHeight * 4);

        itemY = lineHeight;
        languageItems[1].setBounds(3, itemY, -3, itemY + lineHeight);
        languageItems[1].setAlignment((byte) 2);

        itemY += lineHeight;
        languageItems[0].setBounds(3, itemY, -3, itemY + lineHeight);
        languageItems[0].setAlignment((byte) 2);

        itemY += lineHeight;
        languageItems[2].setBounds(3, itemY, -3, itemY + lineHeight);
        languageItems[2].setAlignment((byte) 2);

        // update ui components state
        languageItems[AppSettings.getInstance().layoutMode].setToggled(true);

        fontSizeItems[AppSettings.getInstance().skinIndex].setToggled(true);

        // update ui components title
        fontSizeGroup.setTitle(Localization.getString("font_size"));
        languageGroup.setTitle(Localization.getString("ui_language"));

        fontSizeItems[0].setTitle(Localization.getString("small_font"));
        fontSizeItems[1].setTitle(Localization.getString("medium_font"));
        fontSizeItems[2].setTitle(Localization.getString("large_font"));
    }

    public String getLabel() {
        return "";
    }

    public String getSubtitle() {
        return "cancel";
    }

    public String getDescription() {
        return "";
    }

    public String getValue() {
        return null;
    }

    public String getTitle() {
        return Localization.getString("setting");
    }

    public void onCommand(Object sender, String key) {
        if (key.equals("cancel")) {
            dismiss();
        } else if (key.equals("")) {
            AlertDialog.showWaiting(Localization.getString("wait"));
            AppSettings.getInstance().setSkin(languageIndex);
            AppSettings.getInstance().setLayout(fontSizeIndex);
            MainScreen.getInstance().updateLayout();
            IndexMenuScreen.getInstance().relayout();

            refreshLayout();

            AlertDialog.end();
            dismiss();
        } else if (key.equals("small_font")) {
            fontSizeIndex = 0;
        } else if (key.equals("medium_font")) {
            fontSizeIndex = 1;
        } else if (key.equals("large_font")) {
            fontSizeIndex = 2;
        } else if (key.equals("farsi")) {
            languageIndex = 0;
        } else if (key.equals("arabic")) {
            languageIndex = 1;
        } else if (key.equals("english")) {
            languageIndex = 2;
        } else if (key.equals("help")) {
            MainScreen.getInstance().openPage(44, "help");
        }
    }

    protected void prepare() {
        fontSizeIndex = AppSettings.getInstance().skinIndex;
        languageIndex = AppSettings.getInstance().layoutMode;
    }

}
