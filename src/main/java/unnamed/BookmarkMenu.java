/*
 * Presents bookmark state as a fixed list of 114 items. get(sura) builds each item on demand from
 * BookmarkSet's verse bits and the host IndexMenuScreen's panels. Adding, lookup and removal are
 * no-ops, and static string helpers sit alongside.
 */
package unnamed;

import app.model.BaseMenuItem;
import app.model.ItemCollection;
import app.model.MenuItem;
import app.style.Range;

public class BookmarkMenu
implements ItemCollection {
	
	private IndexMenuScreen host;
	
	public BookmarkMenu(IndexMenuScreen indexScreen) {
		host = indexScreen;
	}

	public final int count() {
		return 114;
	}

	public final void add(MenuItem item) { }

	public final MenuItem get(int sura) {
		boolean hasBookmark = !BookmarkSet.getInstance().
			verseBits[sura].isEmpty();
		// An index with bookmarks gets rightPanel and stays enabled; one without gets extraPanel
		// and is disabled.
		BaseMenuItem item = new BaseMenuItem("", "bookmarks",
			hasBookmark ? host.rightPanel : host.extraPanel);
		if (!hasBookmark) {
			item.setEnabled(false);
		}
		return item;
	}

	public final int indexOf(MenuItem item) {
		return -1;
	}

	public final boolean remove(int index) {
		return false;
	}
	  
    public BookmarkMenu() { }
 
    
    /**
     * Empty input fails and one leading plus is skipped, so "+12" passes while "-12" fails.
     */
    public static boolean isNumeric(String str) {
        char[] data = str.toCharArray();
        if (data.length == 0) {
            return false;
        }
        int i = 0;
        if (data[i] == '+') {
            ++i;
        }    
        for (; i < data.length; ++i) {
            if (!Character.isDigit(data[i])) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * A pos at or past the end appends; insertAt("abc", "X", 1) gives "aXbc".
     */
    public static String insertAt(String string, String add, int pos) {
        return pos >= string.length() ? (string + add) : (string.substring(0, pos) +
            add + string.substring(pos));
    }
    
    public static String removeCharAt(String string, int pos, 
    		int tristDiffCount) {
        int len = string.length();
        // Positions outside 0..len-1 return the input unchanged; removeCharAt("abc", 2, n) keeps
        // "ab".
        if (Range.inRange(pos, 0, len - 1)) {
            return 1 >= len - pos ? string.substring(0, pos) :
			string.substring(0, pos) +
            string.substring(pos + 1);
        }
        return string;
    }
}
