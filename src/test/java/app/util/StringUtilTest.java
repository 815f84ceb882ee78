package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Digits shown in Persian form and read back. */
public class StringUtilTest {

    @Test
    public void digitsConvertBothWays() {
        // Only ASCII digits change; the colon, space and letter pass through.
        assertEquals("\u06F1\u06F1\u06F4:\u06F6 a", StringUtil.format("114:6 a"));
        assertEquals("114:6 a", StringUtil.normalize(StringUtil.format("114:6 a")));
        // Arabic-Indic digits are read back too
        assertEquals("2:255", StringUtil.normalize("\u0662:\u0662\u0665\u0665"));
    }
}
