/*
 * Wraps another PageStream and decodes primitive values from it, passing the plain stream calls
 * straight through to the source. Multi-byte values are read low byte first. Each method reads all
 * of its bytes before checking any of them for -1, so a stream that runs short throws EOFException
 * after consuming whatever bytes were left.
 */
package archive;

import java.io.EOFException;
import java.io.IOException;

public final class DataReader extends PageStream
{
	/**
	 * The stream that every call delegates to. Only close and ready check it for null.
	 */
	private PageStream source;

	public DataReader ( PageStream dataSource )
	{
		super();
		source = dataSource;
	}

	public final int available() throws IOException { return source.available(); }
	public final void close() throws IOException { if ( source != null ) { source.close(); } }
	public final void mark( int readAheadLimit ) { source.mark(readAheadLimit); }
	public final boolean markSupported() { return source.markSupported(); }
	public final int read() throws IOException { return source.read(); }
	public final int read(byte[] b) throws IOException { return source.read(b); }
	public final int read(byte[] b,int off,int len) throws IOException { return source.read(b,off,len); }

	// section: java.io.DataInput

	public final boolean readBoolean() throws IOException
	{
		int data = read();
		if ( data != -1 ) { return (data!=0); }
		throw new EOFException();
	}

	public final byte readByte() throws IOException
	{
		int data = read();
		if ( data != -1 ) { return (byte)data; }
		throw new EOFException();
	}

	public final char readChar() throws IOException
	{
		int low = read();
		int high = read();
		if ( low != -1 && high != -1 )
		{
			// Little-endian: the bytes 0x34 then 0x12 give the char 0x1234.
			int data = (low&0xff) | ((high&0xff) << 8);
			return (char)data;
		}
		throw new EOFException();
	}

	public final void readFully(byte[] b) throws IOException { readFully(b,0,b.length); }
	public final void readFully(byte[] b,int off,int len) throws IOException
	{
		// Reads until all len bytes are in; a stream that ends first throws EOFException.
		for ( int n; len > 0; off += n, len -= n )
		{
			if ( (n = read(b,off,len)) == -1 ) { throw new EOFException(); }
		}
	}

	public final short readShort() throws IOException
	{
		int low = read();
		int high = read();
		if ( low != -1 && high != -1 )
		{
			int data = (low&0xff) | ((high&0xff) << 8);
			// The cast keeps the sign, so the bytes 0xFF, 0xFF give -1, where readUnsignedShort
			// gives 65535.
			return (short)data;
		}
		throw new EOFException();
	}

	public final int readInt() throws IOException
	{
		int byte0 = read() ;
		int byte1 = read() ;
		int byte2 = read() ;
		int byte3 = read() ;
		if ( byte0 != -1 && byte1 != -1 && byte2 != -1 && byte3 != -1 )
		{
			// The bytes 0x01 0x00 0x00 0x80 give 0x80000001, which is a negative int. The last
			// shift lands in bit 31, so no widening is needed.
			return ( (byte0&0xff) ) | ((byte1&0xff)<<8) | ((byte2&0xff)<<16) | ((byte3&0xff)<<24);
		}
		throw new EOFException();
	}

	public final long readLong() throws IOException
	{
		int byte0 = read() ;
		int byte1 = read() ;
		int byte2 = read() ;
		int byte3 = read() ;
		int byte4 = read() ;
		int byte5 = read() ;
		int byte6 = read() ;
		int byte7 = read() ;
		if ( byte0 != -1 && byte1 != -1 && byte2 != -1 && byte3 != -1 && byte4 != -1 && byte5 != -1 && byte6 != -1 && byte7 != -1 )
		{
			// Each byte is widened to long before it is shifted, because Java masks an int shift
			// count to five bits and a shift of 32 or more would wrap.
			return ( (long) (byte0&0xff) ) | ((long)(byte1&0xff)<<8) | ((long)(byte2&0xff)<<16) | ((long)(byte3&0xff)<<24) |
				((long)(byte4&0xff)<<32) | ((long)(byte5&0xff)<<40) | ((long)(byte6&0xff)<<48) | ((long)(byte7&0xff)<<56);
		}
		throw new EOFException();
	}

	public final int readUnsignedByte() throws IOException
	{
		int data = read();
		if ( data != -1 ) { return data & 0x00ff; }
		throw new EOFException();
	}

	public final int readUnsignedShort() throws IOException
	{
		int low = read();
		int high = read();
		if ( low != -1 && high != -1 )
		{
			int data = (low&0xff) | ((high&0xff) << 8);
			return data & 0x0000ffff;
		}
		throw new EOFException();
	}

	public final String readUTF() { return null; }
	/**
	 * True whenever a source was given, whether or not any bytes remain.
	 */
	public final boolean ready() { if ( source != null ) { return true; } return false; }
	public final void reset() throws IOException { source.reset(); }
	/**
	 * The long result of the source's skip is cast to int and may be smaller than n.
	 */
	public final int skipBytes(int n) throws IOException { return (int)source.skip(n); }
	public final void seek(long position) throws IOException { source.seek(position); }
}
