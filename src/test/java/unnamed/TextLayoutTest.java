/*
 * These tests fill Pages with words, each word its own linked run, and ask getLinkAt(x, y, width)
 * which word lies under a point. That is how they check line direction, wrapping within margins,
 * each alignment mode and justification. One test compares GraphicsUtil's offset for a single rect
 * with its offset for a whole row. fonts() measures a word width, a space width and a line height
 * once, and every geometry below is built from them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.style.Rect;
import app.text.Font;
import app.text.ParagraphLayout;
import app.text.Page;
import app.text.TextLayout;

/** Line layout rules of app.text.Page (placed by GraphicsUtil's alignment modes), probed through getLinkAt. */
public class TextLayoutTest {
    static final String LATIN = "abcd", ARABIC = "\u0627\u0628\u062c\u062f\u0647\u0648";
    /**
     * w is one test word's width, gap the width of a space, h one line's height.
     */
    static int w, gap, h;

    @BeforeClass
    public static void fonts() {
        MidletHost.start();
        // the latin and the arabic test word are given the same width, so one geometry serves both
        w = TextLayout.create(LATIN, 1000, false, (byte) 1, Font.DEFAULT, false).getBounds().width;
        // The two words may differ by up to a quarter of a word width.
        assertEquals(w, TextLayout.create(ARABIC, 1000, false, (byte) 1, Font.DEFAULT, false).getBounds().width, w / 4);
        // Two words with one space between them, minus both words, leave the space; with w 24 and
        // a total of 52, gap is 4.
        gap = TextLayout.create("abcd abcd", 1000, false, (byte) 1, Font.DEFAULT, false).getBounds().width - 2 * w;
        h = TextLayout.create(LATIN, 1000, false, (byte) 1, Font.DEFAULT, false).getBounds().height;
    }

    // words of the paragraph's own script (arabic right to left), each its own run linked "1", "2", ...
    static Page page(boolean rtl, int align, int left, int right, int words) {
        return page(rtl, align, left, right, words, rtl ? ARABIC : LATIN);
    }

    static Page page(boolean rtl, int align, int left, int right, int words, String word) {
        // Arguments: direction, alignment mode, left margin, right margin.
        Page p = new Page(new ParagraphLayout(rtl, (byte) align, (short) left, (short) right, (short) 0));
        for (int i = 1; i <= words; i++)
            p.addText(i < words ? word + " " : word, Font.DEFAULT, "" + i);
        return p;
    }

    @Test
    public void wordsAgainstTheLineDirectionKeepTheirOrder() {
        // Two words take 2w + gap, which leaves w + gap free on the line.
        int width = 3 * w + 2 * gap;
        Page latinInRtl = page(true, 2, 0, 0, 2, LATIN), arabicInLtr = page(false, 1, 0, 0, 2, ARABIC);
        // Mode 2 puts the line at the right; word 1 starts at width - 2w - gap, so Latin words
        // keep left-to-right order inside a right-to-left line.
        assertEquals("1", latinInRtl.getLinkAt(width - 2 * w - gap + 1, 1, width));
        assertEquals("2", latinInRtl.getLinkAt(width - 2, 1, width));
        // Mode 1 puts the line at the left, and word 2 is leftmost: Arabic words keep their
        // right-to-left order inside a left-to-right line.
        assertEquals("2", arabicInLtr.getLinkAt(1, 1, width));
        assertEquals("1", arabicInLtr.getLinkAt(2 * w + gap - 2, 1, width));
    }

    @Test
    public void rightToLeftParagraphWrapsAtMarginInWordOrder() {
        // The inner width fits two words and half a third, so the third word wraps; the margins
        // are 10 on the left and 20 on the right.
        int inner = 2 * w + gap + w / 2, width = 10 + inner + 20;
        Page p = page(true, 2, 10, 20, 3);
        assertEquals(2 * h, p.getHeight(width));
        assertEquals("1", p.getLinkAt(width - 21, 1, width));
        // The spare half word is on the left, so word 2 starts at 10 + w / 2.
        assertEquals("2", p.getLinkAt(10 + w / 2 + 1, 1, width));
        assertEquals("3", p.getLinkAt(width - 21, h + 1, width));
        // x = width - 19 falls in the 20-pixel right margin, where no word lies.
        assertNull(p.getLinkAt(width - 19, 1, width));
    }

    @Test
    public void eachAlignmentPlacesTheLine() {
        int width = 3 * w;
        // Mode 1 puts the word at the left, 2 at the right, 4 in the middle, and 16 spreads it
        // across the whole line.
        String[][] expect = { // mode: the link found at the left, middle and right of the line
            {"1", "1", null, null}, {"2", null, null, "1"}, {"4", null, "1", null}, {"16", "1", "1", "1"}};
        for (int i = 0; i < expect.length; i++) {
            Page p = page(false, Integer.parseInt(expect[i][0]), 0, 0, 1);
            String msg = "mode " + expect[i][0];
            assertEquals(msg, expect[i][1], p.getLinkAt(1, 1, width));
            assertEquals(msg, expect[i][2], p.getLinkAt(width / 2, 1, width));
            assertEquals(msg, expect[i][3], p.getLinkAt(width - 2, 1, width));
        }
    }

    @Test
    public void oneRectOfARowTakesItsShareAsInTheWholeRow() {
        for (int mode = 8; mode <= 16; mode += 8)
            for (int offset = 0; offset <= 5; offset += 5) { // no free space, and a remainder of 2 over 4 rects
                java.util.Vector row = new java.util.Vector();
                for (int i = 0; i < 4; i++)
                    row.addElement(new Rect(10 * i, 0, 10, 10));
                // The whole-row offset and the one-rect offset (count 4, index i) must give the
                // same rect.
                GraphicsUtil.setOffsetAll(row, offset, (byte) mode);
                for (int i = 0; i < 4; i++) {
                    Rect one = new Rect(10 * i, 0, 10, 10);
                    GraphicsUtil.setOffsetAligned(one, 4, i, offset, (byte) mode);
                    assertEquals("mode " + mode + " offset " + offset + " rect " + i, row.elementAt(i).toString(), one.toString());
                }
            }
    }

    @Test
    public void justifiedLinesSpreadAndTheLastFollowsTheDirection() {
        // Three words wrap as two on the first line and one on the second.
        int width = 2 * w + gap + w / 2;
        Page ltr = page(false, 8, 0, 0, 3), rtl = page(true, 8, 0, 0, 3);
        assertEquals("1", ltr.getLinkAt(1, 1, width));
        // A justified first line reaches from edge to edge.
        assertEquals("2", ltr.getLinkAt(width - 2, 1, width));
        // The last line is not spread and starts on the side the direction begins from.
        assertEquals("3", ltr.getLinkAt(1, h + 1, width));
        assertEquals("2", rtl.getLinkAt(1, 1, width));
        assertEquals("1", rtl.getLinkAt(width - 2, 1, width));
        assertEquals("3", rtl.getLinkAt(width - 2, h + 1, width));
        // The left side of the last right-to-left line stays empty.
        assertNull(rtl.getLinkAt(1, h + 1, width));
    }
}
