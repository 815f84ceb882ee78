/*
 * Reads a named class-path resource as a PageStream and counts the bytes it reads so that it can
 * seek. A forward seek skips ahead, and a backward seek closes the resource, reopens it and skips
 * from its start.
 */
package archive;

import java.io.IOException;
import java.io.InputStream;

import persiasoft.microedition.midlet.PersiaMidlet;

public final class StreamSource extends PageStream
{
	/**
	 * Bytes read or skipped since the resource was opened. read also counts the call that returns
	 * end of stream.
	 */
	long position;
	private int startOffset;
	private InputStream stream;
	private String resourceName;

	public StreamSource ( String resName )
	{
		this( resName, 0 );
	}

	private StreamSource ( String resName, int offset )
	{
		super();
		resourceName = resName;
		startOffset = 0;
		open();
	}

	public final int available() throws IOException
	{
		if ( ready() ) { return stream.available(); }
		return 0;
	}

	public final void close() throws IOException
	{
		if ( ready() ) { stream.close(); }
		stream = null;
	}

	private void open()
	{
		String resName = resourceName;
		// Looked up through this class, so a name without a leading '/' resolves under the
		// archive package.
		stream = StreamSource.class.getResourceAsStream( resName );
		if ( startOffset > 0 )
		{
			try { stream.skip(startOffset); }
			catch ( IOException ex )
			{
				PersiaMidlet.logException(getClass().getName(), ex);
				try { stream.close(); }
				catch ( IOException exx )
				{
					PersiaMidlet.logException(getClass().getName(), exx);
				}
				stream = null;
			}
		}
		position = 0;
	}

	public final int read() throws IOException { int data = stream.read(); position ++ ; return data; }
	private boolean ready() { if ( stream != null ) { return true; } return false; }

	public final void seek( long offset ) throws IOException
	{
		// A forward seek skips only the difference: at position 10, seek(25) skips 15 bytes.
		if ( offset >= position )
		{
			offset -= position;
		}
		else
		{
			// open resets position to 0, so the whole offset is then skipped from the start.
			close();
			open();
		}
		// skip may move fewer bytes than asked, so it is repeated until done or nothing moves.
		for ( long skipped; offset > 0 && ( skipped = stream.skip(offset) ) > 0; offset -= skipped ) { position += skipped; }
	}
}
