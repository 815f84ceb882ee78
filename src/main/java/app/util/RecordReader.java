/*
 * Reads typed values from one byte record through a DataInputStream held in memory.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class RecordReader
{
	private DataInputStream input;
	
	private RecordReader(byte[] record, byte slot)
	{
		this.input = new DataInputStream(new ByteArrayInputStream(record));
	}
	
	public final DataInput getInput()
	{
		return input;
	}
	
	public final void close()
	{
		try
		{
			// Closing an in-memory stream fails only rarely, so the exception is dropped.
			this.input.close();
		}
		catch(IOException ex)
		{
		}
		return;
	}
	
	RecordReader(byte[] record)
	{
		this(record, (byte)0);
	}
}
