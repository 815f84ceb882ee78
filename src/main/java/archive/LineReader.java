package archive;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader that maps each byte to one char of the same value, 0 to 255, with no multi-byte decoding.
 */
public final class LineReader extends Reader
{
	private DataReader reader;
	private String lineSeparator = "\r\n";

	public LineReader ( PageStream original )
	{
		super();
		reader = new DataReader(original);
	}

	public final void close() throws IOException { if ( reader != null ) { reader.close(); } }

	public final int read( char[] cbuf, int off, int len ) throws java.io.IOException
	{
		int originalOffset = off;
		if ( reader.ready() )
		{
			try
			{
				for ( ; len > 0 ; len -- , off ++ )
				{
					// Stops at end of stream, and the chars read so far are still counted.
					cbuf[off] = (char) reader.readUnsignedByte();
				}
			}
			catch ( EOFException ex )
			{
				// if no character is readed, then returns -1 else returns number of readed chars
				if ( off == originalOffset ) { return -1; }
			}
		}
		if ( !reader.ready() ) { return -1; }
		return off - originalOffset;
	}

	public final String readLine() throws IOException
	{
		boolean lineReaded = false;
		int octet;
		int match = 0;
		StringBuffer line = new StringBuffer();
		while ( !lineReaded && ( octet = reader.read() ) != -1 )
		{
			// On a mismatch the match count restarts, at one if this byte is the first separator
			// char.
			if ( lineSeparator.charAt(match) == octet )
			{
				match ++;
				if ( match >= lineSeparator.length() )
				{
					lineReaded = true;
				}
			}
			else
			{
				match = ( lineSeparator.charAt(0) == octet ) ? 1 : 0;
			}
			line.append( (char)octet );
		}
		// At end of stream any trailing text is returned without a separator. Null is returned
		// only when nothing was read.
		if ( line.length() > 0 )
		{
			// flush line Separator
			if ( lineReaded ) { line.delete( line.length() - lineSeparator.length(), line.length() ); }
			return line.toString();
		}
		return null;
	}

	public final void setLineSeparator( String lineSep )
	{
		// The separator must not be empty, since charAt(0) is read for every byte.
		lineSeparator = lineSep;
	}
}
