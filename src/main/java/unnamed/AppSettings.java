/*
 * Holds app-wide display and input settings as a lazily created shared instance: the constructor
 * loads string, property and localization resources, detects touch support, then reads the saved
 * layout, skin, font size and translation flag from record 1 of the registration store and applies
 * them. Screens read layoutMode, lineHeight, primaryFont and hasPointerEvents directly from the
 * shared instance, so applyFonts must have run before the fonts or lineHeight are used. Static
 * helpers map a layout to a text direction and a keyboard mode, and a keyboard mode to a
 * KeyRepeater.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import app.parser.PropertyStore;
import persiasoft.microedition.midlet.Localization;
import persiasoft.microedition.midlet.PersiaMidlet;
import app.text.Font;
import app.util.StringUtil;
import app.ui.KeyRepeater;
import app.util.RecordReader;
import app.util.Registration;

public final class AppSettings {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AppSettings instance;

    boolean hasCommentary;
    /**
     * Set only when the displayable current at construction is a Canvas that reports pointer
     * support; screens use it to switch straight into selection mode when sharing text.
     */
    boolean hasPointerEvents = false;

    Font primaryFont;
    private Font secondaryFont;

    private PropertyStore settingsProperties;

    /**
     * Builds the settings on first use, so the first caller pays for all resource loading and the
     * record read.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public AppSettings() {
        // load string resources and register with the localization class

        StringUtil.loadStrings(NoorMIDlet.resourceName(2));
        settingsProperties = new PropertyStore(NoorMIDlet.resourceName(1));
        Localization.load(NoorMIDlet.resourceName(15));

        Displayable canvas = PersiaMidlet.getCurrent();
        if (canvas instanceof Canvas) {
            if (((Canvas) canvas).hasPointerEvents()) {
                hasPointerEvents = true;
            }
        }
        // These defaults are kept for any byte that is not read, including when the store or
        // record is missing.
        hasCommentary = true;


        int layout = 0;
        int skin = 1;
        int fontSize = 0;
        translationFlag = 1;

        recordStore = Registration.openRecordStore();
        RecordReader reader = null;

        // The four bytes are read in a fixed order: layout, skin, font size, translation flag. If
        // a read fails partway, the bytes already read keep their new values, later ones stay at
        // the defaults, and the reader is still closed.
        if (recordStore != null) {
            reader = Registration.readRecord(recordStore, 1);
            if (reader != null) {
                try {
                    layout = reader.getInput().readByte();
                    skin = reader.getInput().readByte();
                    fontSize = reader.getInput().readByte();
                    translationFlag = reader.getInput().readByte();
                } catch (Exception e) {
                }
                reader.close();
            }
        }

        // Layout is applied before the fonts, and the font size is stored last; none of these
        // steps reads the others' results.
        setLayoutMode(layout);
        applyFonts(skin);
        setFontSize(fontSize);
    }

    public static int getScreenHeight() {
        Displayable canvas = PersiaMidlet.getCurrent();
        return canvas.getHeight();
    }

    /**
     * Compares the "Type" property with the formatted form of "simple", so a missing "Type"
     * property is not handled here.
     */
    public boolean isSimpleType() {
        return settingsProperties.getProperty("Type").
                equals(StringUtil.format("simple"));

    }

    public Font getPrimaryFont() {
        return primaryFont;
    }

    /**
     * Simple-type builds use the primary font; every other type uses the secondary font.
     */
    public Font getActiveFont() {
        if (isSimpleType()) {
            return primaryFont;
        } else {
            return secondaryFont;
        }
    }

    public static boolean isNokia() {
        // Returns true when the lower-cased microedition.platform property contains the searched
        // substring anywhere, false otherwise.
        String plat = System.getProperty("microedition.platform").toLowerCase();
        int nokia = plat.indexOf("nokia");
        nokia = nokia >= 0 ? 1 : 2;
        if (nokia == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only layout 2 (English) gives keyboard mode 1 (english); every other layout gives 0 (farsi).
     */
    public static int keyboardModeFor(int layout) {
        if (layout == 2) {
            return 1;
        }
        return 0;
    }

    // input mode for the given keyboard type
    public static KeyRepeater createInputMode(
            int mode) {
        // Modes 0, 1 and 2 build a new repeater each call; any other mode yields null, which
        // callers must handle.
        switch (mode) {
            case 0:
                return new KeyRepeater("farsi");

            case 1:
                return new KeyRepeater("english");

            case 2:
                return new KeyRepeater("numeric");

            default:
                return null;
        }
    }

    public boolean isRtlLayout() {
        return isRtlLayout(layoutMode);
    }

    public static boolean isRtlLayout(
            int layout) {
        switch (layout) {
            case 0:
            case 1:
                return true;

            default:
                return false;
        }
    }

    /**
     * Besides switching the layout resources, this reloads the translation for the new layout
     * through QuranData.
     */
    public void setLayout(int layout) {
        setLayoutMode(layout);
        QuranData.getInstance().loadTranslation(layout);
    }

    public void setSkin(
            int skinId) {
        applyFonts(skinId);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    int skinIndex;
    int layoutMode;
    int fontSize;
    int lineHeight;

    /**
     * Picks the font size bucket from the longer screen side and loads fonts for the given skin.
     * Thresholds: 450 or more gives index 3, 350 or more gives 2, 250 or more gives 1, otherwise
     * 0. For example, on a 240x320 screen with skin 1, the longer side 320 gives index 1, so the
     * primary font comes from resource 1+5+1 = 7 and the secondary from 1+3+1 = 5. Once the fonts
     * exist, a change of screen size with the same skin does not reload them.
     */
    private void applyFonts(int skin) {
        // font size follows the larger screen side; reload only when the skin changes
        Displayable canvas = PersiaMidlet.getCurrent();
        int width = canvas.getWidth(),
                height = canvas.getHeight();
        int fontIdx = 0,
                maxExtent = Math.max(width, height);
        if (maxExtent >= 450) {
            fontIdx = 3;
        } else if (maxExtent >= 350) {
            fontIdx = 2;
        } else if (maxExtent >= 250) {
            fontIdx = 1;
        }
        if (primaryFont == null) {
            primaryFont = Font.create(NoorMIDlet.resourceName(fontIdx + 5 + skin));
        } else if (skin != skinIndex) {
            primaryFont.load(NoorMIDlet.resourceName(fontIdx + 5 + skin));
        }
        if (secondaryFont == null) {
            secondaryFont = Font.create(NoorMIDlet.
                    resourceName(fontIdx + 3 + skin));
        } else if (skin != skinIndex) {
            secondaryFont.load(NoorMIDlet.resourceName(
                    fontIdx + 3 + skin));
        }
        System.gc();

        // Recorded only after loading, because the comparisons above use the previous skin to
        // decide whether to reload.
        skinIndex = skin;

        // adjust line spacing to fit fonts
        lineHeight = primaryFont.getHeight() - 6;
    }

    private void setLayoutMode(int layoutMode) {
        // The layout resource index is 16 plus the mode, so mode 2 loads resource 18.
        this.layoutMode = layoutMode;
        Localization.loadLayout(NoorMIDlet.
                resourceName(16 + this.layoutMode));
    }
    RecordStore recordStore;
    int translationFlag;

}
