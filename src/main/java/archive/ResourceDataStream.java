/*
 * A DataInputStream over a StreamSource that adds seeking and reports the position the source
 * tracks in its package-private field.
 */
package archive;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceDataStream extends DataInputStream
{
	public ResourceDataStream ( StreamSource originalData )
	{
		super(originalData);
	}

	public final void seek ( long offset ) throws IOException
	{
		((StreamSource)in).seek(offset);
	}

	public final long getPosition()
	{
		return ((StreamSource)in).position;
	}
}
