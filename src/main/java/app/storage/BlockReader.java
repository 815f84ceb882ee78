/*
 * Walks blocks that each hold a long key and an int count followed by that many 4-byte ShortPair
 * entries. nextBlock moves to the next header, and nextEntry reads the current block's entries
 * into the shared entry.
 */
package app.storage;

import java.io.IOException;

import archive.ResourceDataStream;

public final class BlockReader
{
    private ResourceDataStream   input;
    private int idx;
    private int size;

    public long      key;
    public ShortPair entry;

    public BlockReader(ResourceDataStream input)
    {
        this.input  = input;

        entry       = new ShortPair(this.input);
        idx         = 0;
        size        = 0;
    }

    /**
     * Call after seeking to a block start; with size and idx at zero, the next nextBlock skips
     * nothing.
     */
    public final void reset()
    {
        size    = 0;
        idx     = 0;
    }

    public final boolean nextBlock() throws IOException
    {
        // Skip the remaining entries of the current block
        input.seek(input.getPosition() + ((size - idx) << 2));
        key     = input.readLong();
        size    = input.readInt();
        idx     = 0;
        // A key of -1 marks the end of the blocks.
        return(key != -1);
    }

    public final boolean nextEntry() throws IOException
    {
        if(idx >= size) return(false);
        entry.readPair();
        idx++;
        return(true);
    }
}
