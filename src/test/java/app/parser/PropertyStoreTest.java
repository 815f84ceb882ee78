package app.parser;

import static org.junit.Assert.*;

import org.junit.Test;

/** A generated UTF-8 key=value file read through PropertyStore. */
public class PropertyStoreTest {

    @Test
    public void readsKeyValueLines() throws Exception {
        PropertyStore fa = new PropertyStore("/dat01/dat0016.psd");
        assertEquals("\u062C\u0633\u062A\u062C\u0648", fa.getProperty("search"));
        // the value runs to the end of the line, spaces kept; the comment line is no key
        assertEquals("\u062C\u0644\u062F ", fa.getProperty("volume"));
        assertNull(fa.getProperty("# UI strings (fa, placeholder)"));
        assertNull(fa.getProperty("missing"));
        // clear drops the old keys before the next file
        fa.clear();
        fa.load("/dat01/dat0015.psd");
        // search was defined only in the first file, so null here shows the clear took effect.
        assertNull(fa.getProperty("search"));
        // A value may hold '|'; it is not split.
        assertEquals("options|select", fa.getProperty("list_menu"));
    }
}
