/*
 * Serves a PageStream from a byte array, or a slice of one, through a ByteArrayInputStream that
 * every call delegates to.
 */
package archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class MemoryStream extends PageStream
{
	private ByteArrayInputStream memory;

	public MemoryStream ( byte[] buffer )
	{
		super();
		memory = new ByteArrayInputStream(buffer);
	}

	public MemoryStream ( byte[] buffer, int offset, int length )
	{
		super();
		memory = new ByteArrayInputStream(buffer,offset,length);
	}

	public final int available() { return memory.available(); }
	public final void close() throws IOException { memory.close(); }
	public final synchronized void mark( int readAheadLimit ) { memory.mark(readAheadLimit); }
	public final boolean markSupported() { return memory.markSupported(); }
	public final int read() { return memory.read(); }
	public final synchronized void reset() { memory.reset(); }
	public final long skip( long n ) { return memory.skip(n); }
	/**
	 * Seeks by resetting to the mark and then skipping. The mark is the slice start unless mark
	 * was called, so positions count from that point, and skip stops at the end of the data.
	 */
	public final void seek(long position) { memory.reset(); memory.skip(position); }
}
