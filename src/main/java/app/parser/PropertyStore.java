/*
 * Reads key=value lines into a Hashtable. load adds to existing entries without clearing them, and
 * the path constructor discards an IOException, keeping any entries read before it.
 */
package app.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import archive.StreamReader;
import archive.StreamSource;

/**
 * Key/value store read from a UTF-8 resource: one key=value per line, lines starting with '#' are comments.
 */
public final class PropertyStore
{
	private Hashtable properties = new Hashtable();

	public PropertyStore ()
	{
		super();
	}

	public PropertyStore ( String path )
	{
		super();
		try { load(path); }
		catch ( IOException ex ) { }
	}

	public final void clear() { properties.clear(); }

	public final String getProperty( String key ) { return (String)properties.get(key); }

	public final void load( String path ) throws IOException
	{
		Reader reader = new StreamReader( new StreamSource(path) );
		StringBuffer line = new StringBuffer();
		int c;
		try
		{
			do
			{
				c = reader.read();
				// End of input also ends a line, so a last line without '\n' still counts.
				if ( c == '\n' || c == -1 )
				{
					String text = line.toString();
					int split = text.indexOf('=');
					// A line counts only when '=' comes after its first character. The key is not
					// trimmed, "a=b=c" gives a → "b=c", and a later duplicate key wins.
					if ( split > 0 && !text.startsWith("#") ) { properties.put( text.substring(0, split), text.substring(split + 1) ); }
					line.setLength(0);
				}
				else if ( c != '\r' ) { line.append( (char)c ); }
			}
			while ( c != -1 );
		}
		finally { reader.close(); }
	}
}
