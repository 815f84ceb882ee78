/*
 * Holds two shorts that readPair reads in order from the stream, refilling the same object each
 * time and always returning true.
 */
package app.storage;

import java.io.IOException;

import archive.ResourceDataStream;

// Key-val pair in SDT database
public final class ShortPair
{
    private ResourceDataStream input;

    public short first;
    public short second;

    public ShortPair(ResourceDataStream input)
    {
        this.input   = input;
    }

    public final boolean readPair() throws IOException
    {
        first = input.readShort();
        second = input.readShort();
        return(true);
    }
}
