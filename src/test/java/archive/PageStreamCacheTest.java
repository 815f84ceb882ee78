package archive;

import static org.junit.Assert.*;

import java.io.EOFException;

import org.junit.Test;

/** The archive layout of the generated Quran text, read through the app's own stream classes. */
public class PageStreamCacheTest {

    private static String text(PageStream s) throws Exception {
        // readAll takes the whole entry, and its bytes are decoded as UTF-8.
        return new String(PageStream.readAll(s), "UTF-8");
    }

    @Test
    public void readsEntriesForwardThenBackward() throws Exception {
        PageStreamCache sura2 = new PageStreamCache(new StreamSource("/dat02/dat0002.psd"));
        // Entries are indexed from 0, so 285 is the last of the 286.
        assertEquals(286, sura2.getEntryCount());
        // the last entry first, then the first: the second read seeks back and reopens the resource
        assertEquals("<p style=\"ayah\">\u0641\u062C\u0631 \u062D\u0642</p>", text(sura2.getStream(285)));
        assertEquals("<p bismillah=\"1\" style=\"ayah\">\u0634\u0645\u0633 \u062D\u0642</p>", text(sura2.getStream(0)));
        // An index past the end gives null rather than an exception.
        assertNull(sura2.getStream(286));
    }

    @Test(expected = EOFException.class)
    public void readFullyFailsWhenTheStreamEndsFirst() throws Exception {
        // Two bytes for a four-byte buffer: readFully has to throw, not return a short read.
        new DataReader(new MemoryStream(new byte[] {1, 2})).readFully(new byte[4]);
    }
}
