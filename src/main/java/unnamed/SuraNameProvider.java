/*
 * Supplies labels for a fixed 114 rows. One property gives the one-based row number formatted by
 * StringUtil, so index 0 gives "1". Another gives the sura name from QuranData, optionally
 * preceded by the localized "sura" word and QuranData's space string. Any other property yields an
 * empty string.
 */
package unnamed;

import app.model.ItemSource;
import persiasoft.microedition.midlet.Localization;
import app.util.StringUtil;

// this class implements sura name entry provider
public final class SuraNameProvider implements ItemSource {
    private boolean showSuraPrefix = false;

    public SuraNameProvider(boolean showSuraPrefix) {
        this.showSuraPrefix = showSuraPrefix;
    }

    @Override
    public String getLabel(int itemIndex, String propId) {
        if (propId.equals(""))
            return StringUtil.format(String.valueOf(itemIndex + 1));
        else if (propId.equals("")) {
            if (showSuraPrefix) {
                QuranData quran = QuranData.getInstance();
                return Localization.getString("sura") + quran.space + quran.getSuraName(itemIndex);
            } else
                return QuranData.getInstance().getSuraName(itemIndex);
        }
        return "";
    }

    @Override
    public int size() {
        return 114;
    }

}
