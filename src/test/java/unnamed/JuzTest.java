package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A juz chosen in the index opens the reader at the juz start. */
public class JuzTest {

    @Test
    public void juzOpensAtItsStart() {
        MidletHost.start();
        MidletHost.key(MidletHost.LEFT); // focus the juz list
        // The juz list starts on juz 1, so one DOWN selects juz 2.
        MidletHost.key(MidletHost.DOWN); // juz 2 starts at 2:142
        MidletHost.key(MidletHost.FIRE);
        QuranPageScreen reader = QuranPageScreen.getInstance();
        assertSame(reader, MainScreen.getInstance().getFocused());
        assertEquals(QuranData.getInstance().getSuraName(1), reader.getTitle());
        // currentPage is 1-based here: ayah 142, where the data tables store 141.
        assertEquals(142, reader.currentPage());
    }
}
