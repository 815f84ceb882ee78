/*
 * Drives XmlReader over small inputs: attributes in either quote style, a start tag's enclosing
 * tag as its context, peek before next, entity text, the end token an empty element produces, and
 * a mismatched end tag that fails in strict mode but is returned as read when lenient.
 */
package app.parse;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

import app.parse.error.ParseException;

/** The pull parser's tokens on a small document, as QuranData, PageCache and ContentForm read them. */
public class XmlReaderTest {

    @Test
    public void tokensAttributesNestingAndEnd() throws Exception {
        // The newline between the two closing tags is the only text outside the paragraph.
        XmlReader r = new XmlReader(new StringReader("<page no=\"3\"><p style='ayah'>a &amp; b<lfnt id=\"1\"/></p>\n</page>"));
        XmlToken page = r.nextEvent();
        assertEquals(64, page.getType());
        assertEquals("page", page.getName());
        assertEquals("3", page.getAttribute("no").getValue());
        XmlToken p = r.nextEvent();
        assertEquals("ayah", p.getAttribute("style").getValue());
        assertSame(page, ((StartTagEvent) p).getContext());
        // peekEvent does not consume, so the next call returns the very same token object.
        XmlToken text = r.peekEvent();
        assertSame(text, r.nextEvent());
        assertEquals(128, text.getType());
        assertEquals("a & b", text.getText());
        XmlToken empty = r.nextEvent();
        assertEquals("1", empty.getAttribute("id").getValue());
        assertEquals(1, empty.getAttributeCount());
        // an empty element gives its own end tag, then the enclosing ones close in order
        assertEquals(16, r.nextEvent().getType());
        XmlToken endP = r.nextEvent();
        assertEquals(16, endP.getType());
        assertEquals("p", endP.getName());
        assertEquals(256, r.nextEvent().getType());
        assertEquals("page", r.nextEvent().getName());
        // Past the document's end each further call keeps returning the same type.
        assertEquals(8, r.nextEvent().getType());
        assertEquals(8, r.nextEvent().getType());
    }

    @Test
    public void strictReaderRejectsWhatLenientOneAccepts() throws Exception {
        XmlReader strict = new XmlReader(new StringReader("<p>x</q>"));
        strict.nextEvent();
        strict.nextEvent();
        try {
            // The first two calls give the start tag and its text; this one meets q while p is
            // open.
            strict.nextEvent();
            fail("mismatched end tag accepted");
        } catch (ParseException expected) {
        }
        XmlReader lenient = new XmlReader(new StringReader("<p>x</q>"));
        lenient.setLenient(true);
        lenient.nextEvent();
        lenient.nextEvent();
        assertEquals("q", lenient.nextEvent().getName());
        assertEquals(8, lenient.nextEvent().getType());
    }
}
