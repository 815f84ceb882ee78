package app.util;

import java.util.Vector;

import app.parser.PropertyStore;
import app.style.Range;

/**
 * String conversions: digits shown in Persian form and read back, the search normalisation, query words.
 */
public final class StringUtil {
    // dat0002: `hhhh=replacement` (source char as 4 lower-case hex digits), shared with the search index
    private static PropertyStore table = new PropertyStore();

    /**
     * Until this runs the table is empty, so normalize only changes digits.
     */
    public static void loadStrings(String path) {
        table = new PropertyStore(path);
    }

    // ASCII digits to Persian digits (U+06F0..U+06F9); other chars unchanged
    public static String format(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // For example '7' becomes U+06F7.
            sb.append(c >= '0' && c <= '9' ? (char) (c - '0' + 0x06F0) : c);
        }
        return sb.toString();
    }

    // Persian and Arabic-Indic digits back to ASCII, then the dat0002 table
    public static String normalize(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x06F0 && c <= 0x06F9 || c >= 0x0660 && c <= 0x0669) {
                // Both digit ranges start on a multiple of 16, so the low four bits are the digit:
                // U+0663 gives 3.
                sb.append((char) ('0' + (c & 0xF)));
                continue;
            }
            // Setting bit 16 forces five hex digits, and dropping the first leaves four
            // zero-padded ones: 'a' gives 10061, then 0061.
            String hex = Integer.toHexString(0x10000 | c).substring(1);
            String to = table.getProperty(hex);
            if (to != null)
                sb.append(to);
            else
                sb.append(c);
        }
        return sb.toString();
    }

    // One Range (over text) per occurrence of each space-separated word of query, matched on the normalized text
    public static Vector split(String text, String query) {
        Vector ranges = new Vector();
        if (text == null || query == null)
            return ranges;
        StringBuffer norm = new StringBuffer();
        // from maps each normalized char to the index of the text char it came from. One char can
        // normalize to several, so the array doubles when full.
        int[] from = new int[text.length() + 1];
        for (int i = 0; i < text.length(); i++) {
            String normalizedChar = normalize(text.substring(i, i + 1));
            for (int k = 0; k < normalizedChar.length(); k++) {
                if (norm.length() == from.length) {
                    int[] grown = new int[from.length * 2];
                    System.arraycopy(from, 0, grown, 0, from.length);
                    from = grown;
                }
                from[norm.length()] = i;
                norm.append(normalizedChar.charAt(k));
            }
        }
        String normalizedText = norm.toString().toLowerCase();
        // The trailing space ends the last word; runs of spaces give empty words, which are
        // skipped below.
        query = normalize(query).toLowerCase() + " ";
        for (int li = 0, ui = query.indexOf(' '); ui >= 0; li = ui + 1, ui = query.indexOf(' ', li)) {
            String word = query.substring(li, ui);
            if (word.length() == 0)
                continue;
            // Matches of one word never overlap, since the next search starts past the end of the
            // last.
            for (int at = normalizedText.indexOf(word); at >= 0; at = normalizedText.indexOf(word, at + word.length())) {
                Range r = new Range();
                // For text A12 and query 12, from is 0,1,2 and the match at 1 gives the range 1 to
                // 3.
                r.set(from[at], from[at + word.length() - 1] + 1);
                ranges.addElement(r);
            }
        }
        return ranges;
    }
}
