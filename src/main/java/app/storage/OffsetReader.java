/*
 * Reads one 8-byte offset from the stream's current position into the public offset field;
 * readOffset always reports true.
 */
package app.storage;

import java.io.IOException;

import archive.ResourceDataStream;

// Represents an entry in SDX file
public final class OffsetReader
{
    private ResourceDataStream input;
    public long offset;

    public OffsetReader(ResourceDataStream input)
    {
        this.input = input;
    }

    public final boolean readOffset() throws IOException
    {
        offset = input.readLong();
        return(true);
    }
}
