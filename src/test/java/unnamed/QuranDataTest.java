package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The little-endian tables and the commentary index of the generated data, as the started MIDlet reads them. */
public class QuranDataTest {
    /**
     * Shared by both tests and loaded once by the MIDlet started in start().
     */
    static QuranData quran;

    @BeforeClass
    public static void start() {
        MidletHost.start();
        quran = QuranData.getInstance();
    }

    @Test
    public void ayahCountsAndJuzStarts() {
        int sum = 0;
        for (int i = 0; i < 114; i++)
            sum += quran.ayahCounts[i];
        // 6236 ayahs in all across the 114 suras; index 1 is the second sura, with 286.
        assertEquals(6236, sum);
        assertEquals(286, quran.ayahCounts[1]);
        // every 8th rub' starts a juz: juz 2 at 2:142, juz 30 at 78:1 (sura 0-based, ayah 0-based)
        assertEquals(1, quran.pageSura[8]);
        // Eight rub' to a juz: index 8 is juz 2 and index 232 (29 × 8) is juz 30.
        assertEquals(141, quran.pageAyah[8]);
        assertEquals(77, quran.pageSura[232]);
        assertEquals(0, quran.pageAyah[232]);
        // Sura in the high 16 bits, ayah in the low: the last ayah, 6235, gives 113 << 16 | 5 =
        // 7405573. 6236 is out of range and gives -1.
        assertEquals(113 << 16 | 5, quran.toSuraVerse(6235));
        assertEquals(-1, quran.toSuraVerse(6236));
    }

    @Test
    public void commentaryRecordLeadsToItsPage() {
        // Sura 4 and ayah 2, both 0-based, as toGlobalAyah takes them.
        PageRecord rec = quran.getPageRecord(quran.toGlobalAyah(4, 2));
        assertEquals(2, rec.book);
        assertEquals(4, rec.offset);
        QuranPages book = new QuranPages();
        assertTrue(book.open(rec.book));
        assertEquals(1, book.firstIndex);
        assertEquals(114, book.lastIndex);
        assertTrue(book.hasTranslation());
        // as BookScreen.goToPosition: the record's position, then the page's first entry
        String text = book.getEntry(book.getNextPosition(rec.offset)).getText();
        assertTrue(text, text.indexOf("Commentary on sura 5 ") >= 0);
        // only page 1 carries the footnote flag
        assertTrue(book.hasBookmarkIn(1, 1));
        assertFalse(book.hasBookmarkIn(2, 114));
    }
}
