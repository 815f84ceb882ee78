/*
 * Loads a character-to-code map and a maximum word length from a UTF-8 resource under basePath,
 * then turns strings into arrays of those codes. The constructor reads the whole table at once, so
 * later calls see the file's contents.
 */
package app.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class CharCodeTable
{
    private String      basePath;
    private Hashtable   charCodes;
    private int         maxLength;

    public CharCodeTable(String basePath) throws IOException
    {
        this.basePath = basePath;
        charCodes = new Hashtable();
        maxLength = 0;
        loadTable();
    }

    // Returns character codes for @pattern
    public final int[] toCodes(String pattern)
    {
        int[]   codes = null;
        Integer charCode = null;

        // Look up each letter in the hastable
        codes = new int[pattern.length()];
        // Runs from the last character down. An unknown character sets codes[0] to -1 and stops,
        // so callers need test only that slot. E.g. "ab" with 'b' missing gives [-1, 0].
        for(int i = pattern.length() - 1; i >= 0; i--)
        {
            charCode = (Integer)charCodes.get(new Character(pattern.charAt(i)));
            if(charCode == null)
            {
                codes[0] = -1;
                break;
            }
            codes[i] = charCode.intValue();
        }
        return(codes);
    }

    public final int getMaxLength()
    {
        return(maxLength);
    }

    public final int getCharCount()
    {
        return(charCodes.size());
    }

    private void loadTable() throws IOException
    {
        String temp = "";
        InputStream in = getClass().getResourceAsStream(basePath + "dat0001.psd");
        InputStreamReader input = new InputStreamReader(in, "UTF-8");
        Character letter = null;
        Integer code = null;

        // File scheme: { [letter],[code], then a separator character before each further [letter],[code], ... }
        input.read();
        do
        {
            letter = new Character((char)input.read());
            // Skips the comma between the letter and its code.
            input.read();
            do
            {
                // Collects the digits up to and including the next comma, which the substring
                // below drops.
                temp += (char)input.read();
            }
            while(temp.charAt(temp.length() - 1) != ',');
            code = Integer.valueOf(temp.substring(0, temp.length() - 1));
            temp = "";

            charCodes.put(letter, code);
        } while((char)input.read() != '}');

        // [maxlen]#
        do
        {
            temp += (char)input.read();
        } while(temp.charAt(temp.length() - 1) != '#');
        // E.g. "12#" gives a maximum length of 12.
        maxLength = Integer.valueOf(temp.substring(0, temp.length() - 1)).intValue();
        input.close();
    }
}
