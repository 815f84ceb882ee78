package app.search;

import static org.junit.Assert.*;

import org.junit.Test;

import app.util.StringUtil;

/** The generated search index (/dat03) answered through SearchIndex, queries normalised as the app does. */
public class SearchIndexTest {
    static final String NUR = "\u0646\u0648\u0631", SALAM = "\u0633\u0644\u0627\u0645";

    @Test
    public void answersWordsAndPhrasesOnly() throws Exception {
        SearchIndex index = new SearchIndex("/dat03/");
        short[][] word = index.search(NUR);
        // The result is two parallel arrays with one value per hit. A single word gives 0 in the
        // second array.
        assertArrayEquals(new short[] {261, 2825}, word[0]);
        assertArrayEquals(new short[] {0, 0}, word[1]);
        // a phrase hits where its words follow each other, in that order only
        short[][] phrase = index.search(NUR + " " + SALAM);
        // Of the word's two hits, only 261 is followed by the second word.
        assertArrayEquals(new short[] {261}, phrase[0]);
        assertArrayEquals(new short[] {1}, phrase[1]);
        // No hit gives null, not empty arrays.
        assertNull(index.search(SALAM + " " + NUR));
        // a letter the index does not hold (gaf), and a known word next to it
        assertNull(index.search("\u06AF\u0644"));
        // One unknown word makes the whole phrase miss.
        assertNull(index.search(NUR + " \u06AF\u0644"));
    }

    @Test
    public void normalisedQueryMatchesTheIndex() throws Exception {
        StringUtil.loadStrings("/dat01/dat0002.psd");
        // damma and alef with madda, as a user may type them, are dropped / folded as in the index
        short[][] hits = new SearchIndex("/dat03/").search(StringUtil.normalize("\u0646\u064F\u0648\u0631 \u0633\u0644\u0622\u0645"));
        // Once normalised, the query finds the same hit as the plain phrase.
        assertArrayEquals(new short[] {261}, hits[0]);
    }
}
