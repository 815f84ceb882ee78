/*
 * Pulls tokens from a Reader through a 512-character buffer, tracking line and column for parse
 * errors. peekEvent and nextEvent share one token of lookahead in next. readEvent looks at the
 * character after '<' to choose an end tag, processing instruction, comment, CDATA, declaration or
 * start tag; any other input is read as text. Open elements form a chain in which each start tag
 * links to its enclosing one; current is the innermost, and closeElement pops it. In lenient mode,
 * mismatched end tags and unknown entity references are accepted instead of raising errors.
 */
package app.parse;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import app.parse.error.ParseException;
import app.xml.namespace.XmlAttribute;

// Pull parser over a Reader: 64 start tag, 16 end tag, 128 text (256 if only whitespace),
// 1 comment, 2 doctype, 32 processing instruction, 8 end of document.
public class XmlReader extends EventReader
{
    private Reader              reader;
    /**
     * Characters come from the Reader in runs of up to 512, and the range from bufferPos to
     * bufferLen is the unread part.
     */
    private char[]              buffer = new char[512];
    private int                 bufferPos;
    private int                 bufferLen;
    /**
     * line starts at 1, and column counts characters since the last newline; both go into every
     * ParseException.
     */
    private int                 line = 1;
    private int                 column;
    private boolean             lenient;
    private boolean             emptyElement;
    /**
     * The innermost open start tag, or null at top level; each tag links to its parent, so this is
     * the stack of open elements.
     */
    private StartTagEvent    current;
    /**
     * One token of lookahead, filled by peekEvent and cleared by nextEvent.
     */
    private XmlToken            next;

    public XmlReader(Reader reader)
    {
        this.reader = reader;
    }

    // Lenient: an end tag that does not match the open element and an early end of input are no errors.
    public final void setLenient(boolean lenient)
    {
        this.lenient = lenient;
    }

    public final XmlToken peekEvent() throws IOException
    {
        if(next == null) next = readEvent();
        return(next);
    }

    // The end of document token stays, so it is returned again on every later call.
    public final XmlToken nextEvent() throws IOException
    {
        XmlToken token = peekEvent();
        if(token.type != 8) next = null;
        return(token);
    }

    private XmlToken readEvent() throws IOException
    {
        // After a self-closing tag, the matching end token is made here without reading input; it
        // takes the current tag's name, so closeElement never rejects it.
        if(emptyElement)
        {
            emptyElement = false;
            return(closeElement(current.getName()));
        }
        int c = peekChar();
        if(c == -1)
        {
            if(current != null && !lenient) throw error("unexpected end of document");
            return(new XmlToken(8, null));
        }
        if(c != '<') return(readText());
        readChar();
        c = peekChar();
        // An end tag is "</", a name, optional whitespace, then '>'.
        if(c == '/')
        {
            readChar();
            String name = readName();
            if(skipSpace() != '>') throw error("'>' expected");
            readChar();
            return(closeElement(name));
        }
        if(c == '?')
        {
            readChar();
            // Returns everything between "<?" and "?>", including the target name.
            return(new XmlToken(32, readUntil("?>")));
        }
        if(c == '!')
        {
            readChar();
            // "<!-" must go on with a second '-', because readMatch reads both dashes starting
            // from here.
            if(peekChar() == '-')
            {
                if(!readMatch("--")) throw error("comment expected");
                return(new XmlToken(1, readUntil("-->")));
            }
            if(peekChar() == '[')
            {
                if(!readMatch("[CDATA[")) throw error("CDATA expected");
                // CDATA content comes back unchanged, with entities not expanded, as type 128 even
                // when it is only whitespace.
                return(new XmlToken(128, readUntil("]]>")));
            }
            // Any other "<!" declaration is returned up to the first '>'.
            return(new XmlToken(2, readUntil(">")));
        }
        return(readStartTag());
    }

    private XmlToken readStartTag() throws IOException
    {
        String name = readName();
        Vector attributes = new Vector();
        int c;
        // Reads name="value" pairs until '>' or '/'; at end of input skipSpace gives -1, which
        // enters the loop and throws.
        while((c = skipSpace()) != '>' && c != '/')
        {
            if(c == -1) throw error("unexpected end of document");
            String attributeName = readName();
            if(skipSpace() != '=') throw error("'=' expected");
            readChar();
            int quote = skipSpace();
            if(quote != '"' && quote != '\'') throw error("quote expected");
            readChar();
            StringBuffer value = new StringBuffer();
            // The value ends at the same quote that opened it, so the other quote can appear
            // inside, and entity references are expanded.
            while((c = readChar()) != quote)
            {
                if(c == -1) throw error("unexpected end of document");
                if(c == '&') readEntity(value);
                else value.append((char)c);
            }
            attributes.addElement(new XmlAttribute("", attributeName, value.toString()));
        }
        // Consumes the '>' or '/' that ended the loop.
        readChar();
        if(c == '/')
        {
            // The '/' must be followed directly by '>', and emptyElement makes the next read
            // return the end tag.
            if(readChar() != '>') throw error("'>' expected");
            emptyElement = true;
        }
        // A self-closing tag is pushed too, so that its made-up end tag can pop it.
        current = new StartTagEvent(current, name, attributes);
        return(current);
    }

    private XmlToken closeElement(String name) throws IOException
    {
        StartTagEvent start = current;
        // In lenient mode the innermost open tag is closed whatever its name, and with none open
        // the end tag gets a null context.
        if((start == null || !name.equals(start.getName())) && !lenient) throw error("unexpected end tag </" + name + ">");
        if(start != null) current = start.getContext();
        return(new EndTagEvent(16, start, "", name));
    }

    private XmlToken readText() throws IOException
    {
        StringBuffer text = new StringBuffer();
        boolean blank = true;
        int c;
        while((c = peekChar()) != -1 && c != '<')
        {
            readChar();
            // Any character above space, '&' included, makes the text non-blank, so "&#32;" alone
            // still yields type 128.
            if(c > ' ') blank = false;
            if(c == '&') readEntity(text);
            else text.append((char)c);
        }
        return(new XmlToken(blank ? 256 : 128, text.toString()));
    }

    // Called after '&': appends the character the reference stands for.
    private void readEntity(StringBuffer out) throws IOException
    {
        StringBuffer name = new StringBuffer();
        int c;
        // An entity name ends at ';', whitespace, '<', '&' or a quote.
        while((c = peekChar()) > ' ' && c != ';' && c != '<' && c != '&' && c != '"' && c != '\'')
        {
            readChar();
            name.append((char)c);
        }
        String entity = name.toString();
        int code = -1;
        if(c == ';')
        {
            readChar();
            // Both "#65" and "#x41" give 'A'.
            if(entity.equals("lt")) code = '<';
            else if(entity.equals("gt")) code = '>';
            else if(entity.equals("amp")) code = '&';
            else if(entity.equals("apos")) code = '\'';
            else if(entity.equals("quot")) code = '"';
            else if(entity.startsWith("#"))
            {
                try
                {
                    code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                }
                catch(NumberFormatException e)
                {
                    code = -1;
                }
            }
        }
        // In lenient mode an unknown or unterminated reference is copied back as written, with ';'
        // included when it was present.
        if(code >= 0) out.append((char)code);
        else if(lenient) out.append('&').append(entity).append(c == ';' ? ";" : "");
        else throw error("unknown entity &" + entity);
    }

    private String readName() throws IOException
    {
        StringBuffer name = new StringBuffer();
        int c;
        while((c = peekChar()) > ' ' && c != '>' && c != '/' && c != '=')
        {
            readChar();
            name.append((char)c);
        }
        // An empty name, as in "<>" or "< a", is an error in both modes.
        if(name.length() == 0) throw error("name expected");
        return(name.toString());
    }

    // Reads up to and past end; returns what came before it.
    private String readUntil(String end) throws IOException
    {
        StringBuffer text = new StringBuffer();
        int length = end.length();
        int c;
        while((c = readChar()) != -1)
        {
            text.append((char)c);
            // After each character, compares the last end.length() characters with end; for "-->"
            // and input "a-->", the match at start 1 leaves "a". End of input throws even in
            // lenient mode.
            int start = text.length() - length;
            boolean match = start >= 0;
            for(int i = 0; match && i < length; i++) match = text.charAt(start + i) == end.charAt(i);
            if(match)
            {
                text.setLength(start);
                return(text.toString());
            }
        }
        throw error("unexpected end of document");
    }

    private boolean readMatch(String expected) throws IOException
    {
        // Characters are consumed as they are compared, so a mismatch leaves them read.
        for(int i = 0; i < expected.length(); i++)
            if(readChar() != expected.charAt(i)) return(false);
        return(true);
    }

    private int skipSpace() throws IOException
    {
        int c;
        while((c = peekChar()) != -1 && c <= ' ') readChar();
        return(c);
    }

    // A read of no chars counts as end of input.
    private int peekChar() throws IOException
    {
        if(bufferPos == bufferLen)
        {
            bufferPos = 0;
            bufferLen = reader.read(buffer, 0, buffer.length);
            if(bufferLen <= 0)
            {
                // bufferLen is reset to 0 so bufferPos stays equal to it and the next call tries
                // read again.
                bufferLen = 0;
                return(-1);
            }
        }
        return(buffer[bufferPos]);
    }

    private int readChar() throws IOException
    {
        int c = peekChar();
        if(c == -1) return(c);
        bufferPos++;
        if(c == '\n')
        {
            line++;
            column = 0;
        }
        else column++;
        return(c);
    }

    private ParseException error(String message)
    {
        // Only builds the exception; callers throw it.
        return(new ParseException(message, null, line, column));
    }
}
