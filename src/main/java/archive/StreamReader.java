package archive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reader over a page stream that decodes its bytes as UTF-8.
 */
public final class StreamReader extends Reader
{
	private Reader reader;

	public StreamReader ( PageStream source )
	{
		super();
		// UTF-8 is always supported, so the exception cannot happen.
		try { reader = new InputStreamReader( source, "UTF-8" ); }
		catch ( UnsupportedEncodingException ex ) { }
	}

	/**
	 * Reads and close pass straight to the UTF-8 decoder; closing it also closes the page stream.
	 */
	public final int read( char[] cbuf, int off, int len ) throws IOException { return reader.read( cbuf, off, len ); }
	public final void close() throws IOException { reader.close(); }
}
