/*
 * Collects typed values written through a DataOutputStream into an in-memory byte buffer, which
 * toByteArray returns.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordWriter
{
	private ByteArrayOutputStream buffer;
	private DataOutputStream      output;
	
	private RecordWriter(byte slot)
	{
		this.buffer = new ByteArrayOutputStream();
		this.output = new DataOutputStream(this.buffer);
	}
	
	public final DataOutput getOutput()
	{
		return output;
	}
	
	public final byte[] toByteArray()
	{
		// The result holds every byte written through the output so far.
		return this.buffer.toByteArray();
	}
	
	public final void close()
	{
		try
		{
			this.output.close();
		}
		catch(IOException ex)
		{
		}
		return;
	}
	
	RecordWriter()
	{
		this((byte)0);
	}
}
