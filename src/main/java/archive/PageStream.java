/*
 * Base for the archive's input streams: an InputStream that must also support seek, plus a helper
 * that drains any stream into one array.
 */
package archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class PageStream extends InputStream
{
	public static byte[] readAll ( InputStream in ) throws IOException
	{
		byte[] buffer = new byte[8192];
		int read;
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		while ( (read = in.read( buffer, 0, buffer.length )) != -1 )
		{
			all.write(buffer,0,read);
		}
		return all.toByteArray();
	}

	public abstract void seek ( long position ) throws IOException;
}
