package app.search;

import app.storage.BlockReader;
import app.storage.CharCodeTable;
import app.storage.OffsetReader;
import archive.ResourceDataStream;
import archive.StreamSource;

import unnamed.JuzListModel;

import java.io.IOException;
import java.util.Vector;

/**
 * Looks up words through two files under basePath: dat0002.psd holds one long offset per one- or
 * two-letter prefix, and dat0003.psd holds the keyed blocks of (first, second) short pairs those
 * offsets point at.
 */
public class SearchIndex
{
    private String          basePath;
    private ResourceDataStream       indexStream;
    private ResourceDataStream       pageStream;
    private OffsetReader    offsetReader;
    private BlockReader     blockReader;
    private CharCodeTable   charTable;

    public SearchIndex(String basePath) throws IOException
    {
        this.basePath   = basePath;
        indexStream     = new ResourceDataStream(new StreamSource(this.basePath + "dat0002.psd"));
        pageStream      = new ResourceDataStream(new StreamSource(this.basePath + "dat0003.psd"));
        offsetReader    = new OffsetReader(indexStream);
        blockReader     = new BlockReader(pageStream);
        charTable       = new CharCodeTable(this.basePath);
    }

    /**
     * Returns null for a blank pattern or when no match survives. Otherwise returns row 0 with
     * first values and row 1 with second values, trimmed to length and with no end marker. Each
     * word after the first must sit exactly one second value after the previous word on the same
     * first value.
     */
    public final short[][] search(String pattern) throws IOException
    {
        short[][] result        = null;
        short[][] currpositions = null;

        if((pattern = pattern.trim()).length() == 0) return(null);
        // The trailing space lets indexOf find an end for the last word.
        pattern += " ";
        for(int li = 0, ui = pattern.indexOf(" ", li); li != pattern.length(); li = ui + " ".length(), ui = pattern.indexOf(" ", li))
        {
            // Repeated spaces yield empty words; skip them
            if(li == ui) continue;
            currpositions = findPositions(pattern.substring(li, ui));

            if(result == null) result = currpositions;
            else result = intersect(result, currpositions);

            // -1 at the start of row 0 means the list is empty, so one unmatched word ends the
            // search.
            if(result[0][0] == -1) return(null);
        }
        // removeDuplicates needs the -1 marker, so it runs before trimBuffer, which drops that
        // marker.
        return(trimBuffer(removeDuplicates(result)));
    }

    /**
     * Returns a 2x1000-or-larger buffer, with -1 in row 0 right after the last hit. An unknown or
     * over-long word gives just the marker.
     */
    private short[][] findPositions(String pattern) throws IOException
    {
        long    key     = 0L;
        int     offset  = 0;

        // Will contain positions in SDX file
        short[][] result = new short[2][1000];
        result[0][0] = -1;

        // Not indixed if length is bigger than what we've managed to store when compiling
        if(pattern.length() > charTable.getMaxLength()) return(result);
        pattern = pattern.toLowerCase();

        // Make sure all characters are known
        int[] codes = charTable.toCodes(pattern);
        // toCodes reports any unknown character through codes[0] alone.
        if(codes[0] == -1) return(result);

        // Key identifying the whole word within a block
        for(int i = codes.length - 1; i >= 0; i--)
            key += codes[i] * JuzListModel.power(charTable.getCharCount(), i);

        // Read in byte offset from SDX file
        for(int i = Math.min(codes.length, 2) - 1; i > 0; i--)
            offset += JuzListModel.power(charTable.getCharCount(), i);

        // One-letter words use slot codes[0]*power(N,0). Longer words combine their first two
        // codes and are shifted past the one-letter slots by power(N,1). N is getCharCount(), so
        // the slot layout depends on the table size.
        for(int i = 0, j = Math.min(codes.length, 2) - 1; j >= 0; j--)
            offset += codes[j] * JuzListModel.power(charTable.getCharCount(), i++);
        // Each slot is one 8-byte long, so the slot number is multiplied by 8.
        indexStream.seek(offset << 3);
        offsetReader.readOffset();
        // An offset of -1 marks a prefix with no blocks.
        if(offsetReader.offset == -1L) return(result);

        // Read block from SDT file
        pageStream.seek(offsetReader.offset);
        // With size and idx at zero, the first nextBlock skips nothing and reads from the offset
        // just sought.
        blockReader.reset();

        // One-letter queries require us to read every block
        if(pattern.length() < 2)
        {
            blockReader.nextBlock();
            int i = 0;
            while(blockReader.nextEntry())
            {
                result[0][i] = blockReader.entry.first;
                result[1][i++] = blockReader.entry.second;
                // Grow as soon as the buffer fills, so the -1 written after the loop stays in
                // bounds.
                if(i == result[0].length) result = growBuffer(result);
            }
            result[0][i] = -1;
        }
        else
        {
            // Blocks under one prefix are scanned in order until the full-word key matches or a
            // block key of -1 ends the run.
            while(blockReader.nextBlock() && blockReader.key != key) {}
            // If no block matches, the buffer still holds only the -1 marker.
            if(blockReader.key == key)
            {
                int i = 0;
                while(blockReader.nextEntry())
                {
                    result[0][i] = blockReader.entry.first;
                    result[1][i++] = blockReader.entry.second;
                    if(i == result[0].length) result = growBuffer(result);
                }
                result[0][i] = -1;
            }
        }
        return(result);
    }

    private static short[][] growBuffer(short[][] buffer)
    {
        // Both rows grow by 1000 and keep their contents at the same indices.
        short[][] result = new short[2][buffer[0].length + 1000];

        for(int i = 0; i < 2; i++)
            System.arraycopy(buffer[i], 0, result[i], 0, buffer[i].length);
        return(result);
    }

    private static short[][] trimBuffer(short[][] buffer)
    {
        short[][] result;
        int size;

        // Without a -1 marker, the whole length is kept.
        for(size = 0; size < buffer[0].length && buffer[0][size] != -1; size++) {}
        result = new short[2][size];
        for(int i = 0; i < 2; i++)
            System.arraycopy(buffer[i], 0, result[i], 0, size);
        return(result);
    }

    /**
     * Drops an entry only when its first value equals the one just kept, so only adjacent repeats
     * go. Each first value keeps the second value of its earliest entry.
     */
    private static short[][] removeDuplicates(short[][] positions)
    {
        short   prev    = -1;
        // Same capacity as the input, so the end marker always fits.
        short[][] result  = new short[2][positions[0].length];
        int     j       = 0;

        for(int i = 0; positions[0][i] != -1; i++)
        {
            if(positions[0][i] != prev)
            {
                prev            = positions[0][i];
                result[0][j]    = positions[0][i];
                result[1][j++]  = positions[1][i];
            }
        }
        // Terminate with the end-marker
        result[0][j] = -1;
        return(result);
    }

    /**
     * A merge over two -1-terminated lists, both sorted by first then second value. An entry of
     * wordPositions is kept when phrasePositions has the same first value and a second value one lower.
     * The kept entry is the later word's, so chained calls move along the phrase.
     */
    private short[][] intersect(short[][] phrasePositions, short[][] wordPositions)
    {
        short[][] result = new short[2][1000];
        int li = 0, ri = 0, ti = 0;

        // First idx = position, second idx = array idx
        while(phrasePositions[0][li] != -1 && wordPositions[0][ri] != -1)
        {
            // Compare page numbers first; we should consider each page no. atleast once - stop as one of the arrays reaches its end
            for(; phrasePositions[0][li] != -1 && wordPositions[0][ri] != -1 && phrasePositions[0][li] < wordPositions[0][ri]; li++) {}
            for(; phrasePositions[0][li] != -1 && wordPositions[0][ri] != -1 && phrasePositions[0][li] > wordPositions[0][ri]; ri++) {}
            // A marker was hit or the first values differ, so loop again; the while test stops at
            // either marker.
            if(phrasePositions[0][li] == -1 || wordPositions[0][ri] == -1 || phrasePositions[0][li] != wordPositions[0][ri]) continue;
            // When page numbers match, we then compare byte offsets
            for(; phrasePositions[0][li] != -1 && wordPositions[0][ri] != -1 && phrasePositions[0][li] == wordPositions[0][ri] && phrasePositions[1][li] < wordPositions[1][ri] - 1; li++) {}
            for(; phrasePositions[0][li] != -1 && wordPositions[0][ri] != -1 && phrasePositions[0][li] == wordPositions[0][ri] && phrasePositions[1][li] > wordPositions[1][ri] - 1; ri++) {}
            // After both scans, equal first values imply equal adjusted second values, so the
            // check below then always matches.
            if(phrasePositions[0][li] == -1 || wordPositions[0][ri] == -1 || phrasePositions[0][li] != wordPositions[0][ri]) continue;
            // Words must follow each other directly
            if(phrasePositions[1][li] == wordPositions[1][ri] - 1)
            {
                result[0][ti]   = wordPositions[0][ri];
                result[1][ti]   = wordPositions[1][ri];
                li++; ri++; ti++;
                if(ti == result[0].length) result = growBuffer(result);
            }
        }
        result[0][ti] = -1;
        return(result);
    }

    public SearchIndex()
    {
    }

    /**
     * Swaps pairs from both ends in place. For an odd size the middle element stays put; sizes 0
     * and 1 are left unchanged.
     */
    public static void reverse(Vector vector)
    {
        Object temp;

        for(int i = 0, j = vector.size() - 1; i < j; i++, j--)
        {
            temp = vector.elementAt(i);
            vector.setElementAt(vector.elementAt(j), i);
            vector.setElementAt(temp, j);
        }
    }

}
