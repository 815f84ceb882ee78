/*
 * Reads numbered entries from a packed stream whose header holds an entry count followed by one
 * size per entry, each a little-endian int. The header is parsed lazily by the first call that
 * needs it, and each entry's offset is derived from the sizes. getStream first tries an in-memory
 * preload and otherwise seeks to the entry and reads it into a fresh array. readEntry and
 * preloadEntry are synchronized on this object, so concurrent callers do not interleave a seek
 * with a read.
 */
package archive;

import java.io.IOException;

import app.util.BitArray;
import persiasoft.microedition.midlet.PersiaMidlet;
import app.style.Range;

public final class PageStreamCache implements Runnable
{
	private DataReader reader;
	private byte[] buffer = null;
	private BitArray entryCache;
	private int headerSize;
	private int[] entrySizes;
	private int[] entryOffsets;
	private int entryCount;
	private int dataOffset;
	private boolean headerRead;

	public PageStreamCache ( PageStream pageStream )
	{
		super();
		reader = new DataReader(pageStream);
		headerRead = false;
	}

	public final void close() throws IOException
	{
		reader.close();
		release();
		headerRead = false;
	}

	private boolean readHeader()
	{
		try
		{
			if ( !headerRead && reader != null )
			{
				headerSize = 0;
				entryCount = reader.readInt();
				headerSize = 4;
				entrySizes = new int[ entryCount ];
				entryOffsets = new int[ entryCount ];
				// Each size takes four bytes, so with 3 entries the header is 4 + 12 = 16 bytes
				// and entry 0 starts at offset 16.
				headerSize += entryCount << 2;
				int nowOffset = headerSize;
				for ( int z = 0; z < entryCount; z ++ )
				{
					entryOffsets[z] = nowOffset;
					entrySizes[z] = reader.readInt();
					// Entries sit back to back: with sizes 10 and 5, entry 1 starts at 16 + 10 =
					// 26.
					nowOffset += entrySizes[z];
				}
				dataOffset += nowOffset;
				headerRead = true;
			}
		}
		catch ( Exception ex )
		{
			// After a failure headerRead stays false, so the next call parses the header again
			// from the reader's current position.
			PersiaMidlet.logException(getClass().getName(), ex);
		}
		return headerRead;
	}

	private boolean ready()
	{
		if (
				readHeader() &&
				reader.ready()
		   )
		{
			return true;
		}
		return false;
	}

	private synchronized byte[] readEntry ( int zeroBasedIndex )
	{
		if ( ready() && Range.inRange( zeroBasedIndex, 0, entryCount-1 ) )
		{
			// read entry from file
			byte[] entryBuffer = new byte [ entrySizes[zeroBasedIndex] ];
			try
			{
				reader.seek( entryOffsets[zeroBasedIndex] );
				reader.read( entryBuffer );
				// loaded
				return entryBuffer;
			}
			catch ( IOException ex ) { }
		}
		return null;
	}

	public final MemoryStream getStream ( int zeroBasedIndex )
	{
		if ( ready() && Range.inRange( zeroBasedIndex, 0, entryCount-1 ) )
		{
			if ( preloadEntry(zeroBasedIndex) )
			{
				return new MemoryStream( buffer, entryOffsets[zeroBasedIndex], entrySizes[zeroBasedIndex] );
			}
			else
			{
				// A failed read gives null, as an index out of range does.
				byte[] entry = readEntry(zeroBasedIndex);
				return entry != null ? new MemoryStream( entry ) : null;
			}
		}
		return null;
	}

	private synchronized boolean preloadEntry ( int zeroBasedIndex )
	{
		if ( ready() && Range.inRange( zeroBasedIndex, 0, entryCount-1 ) )
		{
			// entries are never kept in memory
		}
		return false;
	}

	// preload all entries in a separate thread
	public final void run()
	{
		// getEntryCount is evaluated again on each pass, and the loop stops at the first entry
		// that is not preloaded.
		for ( int index = 0; index < getEntryCount(); index ++ )
		{
			if ( !preloadEntry(index) )
			{
				return;
			}
		}
	}

	public final void release()
	{
		buffer = null;
		entryCache = null;
		// release all memory
		System.gc();
	}

	public final int getEntryCount() { if ( ready() ) { return entryCount; } else { return 0; } }
}
