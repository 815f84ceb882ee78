/*
 * Lets the user choose a font size and an interface language, each from a radio group of three
 * toggles. Toggling only stores a pending index in fontSizeIndex or languageIndex through
 * onCommand. A separate apply command writes both to AppSettings, redefines the biDirectional
 * paragraph layout, lays out the main and index screens again, and refreshes this form before
 * closing it. prepare reloads both pending indexes from the current settings each time the form is
 * prepared, so choices that were never applied are discarded. The font size index is stored as
 * skinIndex, and the language index as layoutMode.
 */
package unnamed;

import callback.ActionListener;
import persiasoft.microedition.midlet.Localization;
import app.text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.Panel;
import app.ui.RadioGroup;
import app.ui.TextSource;
import app.ui.ToggleItem;

// this class implements setting form
public final class SettingsForm extends Panel implements ActionListener, TextSource {
    private static SettingsForm instance;

    private RadioGroup fontSizeGroup;
    private ToggleItem[] fontSizeItems;

    private RadioGroup languageGroup;
    private ToggleItem[] languageItems;

    /**
     * Pending font size: 0 is small, 1 medium, 2 large; applied as skinIndex.
     */
    private int fontSizeIndex;
    /**
     * Pending language: 0 is farsi, 1 arabic, 2 english; applied as layoutMode.
     */
    private int languageIndex;

    public static SettingsForm getInstance() {
        if (instance == null)
            instance = new SettingsForm();
        return instance;
    }

    private SettingsForm() {
        // Three entries each, one per toggle, indexed by the same values the pending indexes take.
        fontSizeItems = new ToggleItem[3];
        languageItems = new ToggleItem[3];

        setSkinKey("layout_bg");

        fontSizeGroup = new RadioGroup();

        fontSizeGroup.setRtl(true);
        fontSizeGroup.setFlag((byte) 3, 16);
        fontSizeGroup.setFont(ResourceFactory.getFont("setting"));

        // font size
        ToggleItem toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setCommand("small_font");
        toggle.setActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[0] = toggle;

        toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setCommand("medium_font");
        toggle.setActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[1] = toggle;

        toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setCommand("large_font");
        toggle.setActionListener(this);
        fontSizeGroup.addItem(toggle);
        fontSizeItems[2] = toggle;

        fontSizeGroup.addListener(this);
        addItem(fontSizeGroup);

        // language
        languageGroup = new RadioGroup();
        languageGroup.setRtl(true);
        languageGroup.setFlag((byte) 3, 16);
        languageGroup.setFont(ResourceFactory.getFont("setting"));

        toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setActionListener(this);
        languageGroup.addItem(toggle);
        // The language toggles are added in the order 1, 0, 2, so the group shows arabic first,
        // then farsi, then english. The array index still equals the languageIndex value set by
        // each command.
        languageItems[1] = toggle;

        toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setActionListener(this);
        languageGroup.addItem(toggle);
        languageItems[0] = toggle;

        toggle = new ToggleItem("");
        toggle.setFlag((byte) 3, 16);
        toggle.setHint("list_focus");
        toggle.setFont(ResourceFactory.getFont("setting"));
        toggle.setRtl(true);
        toggle.setNormalText("radio_empty");
        toggle.setCheckedText("radio_full");
        toggle.setActionListener(this);
        languageGroup.addItem(toggle);
        languageItems[2] = toggle;

        // Commands are assigned by array index after all three toggles exist, so each command
        // matches the index onCommand stores.
        languageItems[0].setCommand("farsi");
        languageItems[0].setTitle("");

        languageItems[1].setCommand("arabic");
        languageItems[1].setTitle("");

        languageItems[2].setCommand("english");
        languageItems[2].setTitle("");

        languageGroup.addListener(this);

        addItem(languageGroup);

        refreshLayout();
    }

    /**
     * For example, with line height 20 the font group spans y 10 to 90 and the language group
     * spans 100 to 180. Items sit at 20–40, 40–60 and 60–80 inside their group.
     */
    private void refreshLayout() {
        MainScreen.getInstance().adjustBounds(this);

        // layout settings components
        int lineHeight = AppSettings.getInstance().lineHeight;
        int offsetY = 10;

        fontSizeGroup.setOffsets(10, offsetY, -10, offsetY + lineHeight * 4);
        offsetY += lineHeight * 4;

        // item rows are placed relative to their group, below its title row
        int itemY = lineHeight;
        fontSizeItems[0].setOffsets(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[0].setAlignment((byte) 2);
        itemY += lineHeight;
        fontSizeItems[1].setOffsets(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[1].setAlignment((byte) 2);
        itemY += lineHeight;
        fontSizeItems[2].setOffsets(3, itemY, -3, itemY + lineHeight);
        fontSizeItems[2].setAlignment((byte) 2);

        offsetY += 10;

        languageGroup.setOffsets(10, offsetY, -10, offsetY + lineHeight * 4);

        itemY = lineHeight;
        // The language rows follow the group's order: index 1, then 0, then 2.
        languageItems[1].setOffsets(3, itemY, -3, itemY + lineHeight);
        languageItems[1].setAlignment((byte) 2);

        itemY += lineHeight;
        languageItems[0].setOffsets(3, itemY, -3, itemY + lineHeight);
        languageItems[0].setAlignment((byte) 2);

        itemY += lineHeight;
        languageItems[2].setOffsets(3, itemY, -3, itemY + lineHeight);
        languageItems[2].setAlignment((byte) 2);

        // the form's text direction follows the language (right to left for layouts 0/1)
        boolean rtl = AppSettings.getInstance().isRtlLayout();
        fontSizeGroup.setRtl(rtl);
        languageGroup.setRtl(rtl);
        for (int i = 0; i < 3; i++) {
            fontSizeItems[i].setRtl(rtl);
            languageItems[i].setRtl(rtl);
        }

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
            detach();
        } else if (key.equals("")) {
            // A wait message stays up while the settings are applied and is closed by
            // AlertDialog.end just before the form detaches.
            AlertDialog.showMessage(Localization.getString("wait"));
            AppSettings.getInstance().setLayout(languageIndex);
            // Runs after setLayout, so isRtlLayout already reports the new direction when the
            // paragraph layout is redefined.
            ResourceFactory.define("biDirectional", new app.text.ParagraphLayout(AppSettings.getInstance().isRtlLayout(), (short) 5));
            AppSettings.getInstance().setSkin(fontSizeIndex);
            MainScreen.getInstance().updateLayout();
            IndexMenuScreen.getInstance().onLayout();

            // Refreshes this form's titles, direction and toggles for the new settings before it
            // closes.
            refreshLayout();

            AlertDialog.end();
            detach();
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
            // Opens the help page through the main screen.
            MainScreen.getInstance().openPage(44, "help");
        }
    }

    /**
     * Pending indexes restart from the saved settings each time, and the matching toggles are
     * checked.
     */
    protected void prepare() {
        fontSizeIndex = AppSettings.getInstance().skinIndex;
        languageIndex = AppSettings.getInstance().layoutMode;
        fontSizeItems[fontSizeIndex].setToggled(true);
        languageItems[languageIndex].setToggled(true);
    }

}
