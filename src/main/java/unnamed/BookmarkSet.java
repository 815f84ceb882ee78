/*
 * Keeps the bookmarked verses as one bitset per sura, loaded from record 2 of the settings record
 * store. It also keeps an ascending array of global verse numbers, rebuilt after each change.
 * toggle and toggleVerse flip one bit and adjust count; rebuildIndex then sizes the array from
 * count and walks all 114 bitsets.
 */
package unnamed;

import app.util.BitArray;
import app.util.RecordReader;
import app.util.Registration;

public final class BookmarkSet {
    private static BookmarkSet instance;
    /**
     * Bit v of entry s is verse v of sura s; each bitset is sized by that sura's verse count from
     * QuranData.
     */
    BitArray[] verseBits = new BitArray[114];
    /**
     * Global verse numbers of all bookmarks in ascending order; rebuildIndex replaces the whole
     * array.
     */
    short[] bookmarkedVerses;
    /**
     * Number of set bits across all suras; it must match the bits so that rebuildIndex fills its
     * array exactly.
     */
    private int count;

    public BookmarkSet() {
        final AppSettings settings;
        final RecordReader reader = Registration.readRecord((settings = AppSettings.getInstance()).recordStore, 2);
        for (int i = 0; i < 114; ++i) {
            this.verseBits[i] = new BitArray(QuranData.getInstance().ayahCounts[i]);
        }
        this.count = 0;
        if (reader != null) {
            try {
                // A read error leaves the bitsets partly filled. The count then holds only the
                // bookmarks read, because rebuildIndex sizes its array from count.
                final int stored;
                // A stored count of zero or less reads no verses.
                if ((stored = reader.getInput().readShort()) > 0) {
                    this.bookmarkedVerses = new short[stored];
                    for (int j = 0; j < stored; ++j) {
                        this.bookmarkedVerses[j] = reader.getInput().readShort();
                        // sura in the high 16 bits, verse in the low 16 bits
                        final int suraVerse = QuranData.getInstance().toSuraVerse(this.bookmarkedVerses[j]);
                        this.verseBits[suraVerse >> 16 & 0xFFFF].set(suraVerse & 0xFFFF);
                        ++this.count;
                    }
                }
            } catch (Exception ex) {
            }
            // The reader is closed whether or not reading failed.
            reader.close();
        }
        this.rebuildIndex();
    }

    public static BookmarkSet getInstance() {
        if (BookmarkSet.instance == null)
            BookmarkSet.instance = new BookmarkSet();
        return BookmarkSet.instance;
    }

    public final void clear() {
        this.count = 0;
        for (int i = 0; i < 114; ++i) {
            this.verseBits[i].clear();
        }
        this.rebuildIndex();
    }

    /**
     * sura is the index into verseBits, from 0 to 113.
     */
    public final boolean isSet(final int sura, final int verse) {
        return this.verseBits[sura].get(verse);
    }

    public final void toggle(final int globalVerse) {
        final int suraVerse = QuranData.getInstance().toSuraVerse(globalVerse);
        this.toggleVerse(suraVerse >> 16 & 0xFFFF, suraVerse & 0xFFFF);
    }

    /**
     * Synchronized so the bit flip, the count change and the rebuild happen as one step.
     */
    public final synchronized void toggleVerse(final int sura, final int verse) {
        this.verseBits[sura].toggle(verse);
        // The bit's new value decides whether count goes up or down.
        if (this.verseBits[sura].get(verse)) {
            ++this.count;
        } else {
            --this.count;
        }
        this.rebuildIndex();
    }

    // Collects all set bits as global verse numbers, in order
    private void rebuildIndex() {
        final short[] verses = new short[this.count];
        int n = 0;
        int j = 0;
        for (int i = 0; i < 114; ++i) {
            int bit;
            if (!this.verseBits[i].isEmpty() && (bit = this.verseBits[i].firstSet()) != -1) {
                // The global number is the verse bit plus the verses of all earlier suras; for
                // example, if sura 0 holds 7 verses, bit 2 of sura 1 gives 9.
                verses[n] = (short)(j + bit);
                ++n;
                while ((bit = this.verseBits[i].nextSet(bit)) != -1) {
                    verses[n] = (short)(j + bit);
                    ++n;
                }
            }
            // This is added even for empty suras, so the offsets of later suras stay right.
            j += this.verseBits[i].size();
        }
        this.bookmarkedVerses = verses;
    }
}
