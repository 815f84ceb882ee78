/*
 * Serves one book's pages as a flat sequence of positions. open reads an index stream into
 * entries, and offsetOf and lengthOf map positions to page numbers through each entry's start,
 * step and count. Page text lives in numbered data archives with one chunk per stream; getDataFile
 * keeps a single archive open and switches it as needed. Parsed pages stay in a five-slot cache
 * ordered by last use. Searches, reads and size rely on entries, firstIndex and lastIndex as set
 * by open, and clear wipes them before another book loads.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import archive.DataReader;
import archive.PageStream;
import archive.PageStreamCache;
import archive.StreamReader;
import archive.StreamSource;
import app.model.EntryProvider;
import app.model.NodeList;
import app.style.Range;
import app.text.Page;
import app.text.ResourceFactory;

public final class QuranPages
implements EntryProvider {

    private PageStreamCache indexFile = null;
	
	/**
	 * Set to true by the constructor and never reassigned in this class. It selects offsets that
	 * add each entry's step, and lengths that add one slot per page.
	 */
	private boolean includeOffset;
	
	private PageStreamCache dataFile;

	
    /**
     * Archive number held in dataFile, counted from loadedId.
     */
    private int currentFileIndex;	
	
    /**
     * Five-slot page cache. Slots fill from index 0 and are emptied only all at once by clear, so
     * the first null slot marks the end of the used part.
     */
    private ContentDocument[] blocks;
    
    private ContentDocument lastBlock;
	
	GraphicsUtil[] entries;
	
    /**
     * -1 while no book is loaded; otherwise the number passed to the last successful open.
     */
    private int loadedId = -1;
    
    /**
     * Page number of entries[0]; lastIndex is the last page whose entry has a nonzero count.
     */
    int firstIndex;    

    private int count;   
    private int totalLength;
    /**
     * Streams per data archive, read from the index header.
     */
    private int chunkSize;
    int lastIndex;   
    

    public QuranPages() {
    	includeOffset = true;
    }
    
    /**
     * Releases and closes both archives and drops entries and cached blocks, so nothing from the
     * previous book survives into the next open.
     */
    private void clear() {
        totalLength = 0;
        count = 0;
	blocks = null;
   	lastBlock = null;
        entries = null;
        
        if (indexFile != null) {
			indexFile.release();
            try {
                indexFile.close();
            } catch (java.io.IOException ioEx) {};
            indexFile = null;
        }
        
	    currentFileIndex = 0;
	
		if (dataFile != null) {
		   	dataFile.release();
                try {
                    dataFile.close();
                } catch (java.io.IOException ioEx) {};
            }
			
        dataFile = null;
        
    }

    public final int getOffset(int pageNum) {
        return offsetOf(pageNum, includeOffset);
    }

    /**
     * Out-of-range pages give -1. Otherwise the result is start, plus step in the cache form;
     * start 40 and step 3 give 43.
     */
    private int offsetOf(int pageNum, boolean forCache) {
        if (!Range.inRange(pageNum, firstIndex, lastIndex)) {
            return -1;
        }
        return entries[pageNum - firstIndex].start +
            (forCache ? entries[pageNum - firstIndex].step : 0);
    }

    public final int findIndex(int pos) {
        return searchIndex(pos, includeOffset);
    }

    /**
     * Maps a position to a page number. The most recently used page is checked first, and the
     * search then falls back to a binary search over offsets. A position that falls inside a page
     * moves forward past any empty pages. When no page matches, the result is the first page.
     */
    private int searchIndex(int pos, boolean forCache) {
        // Check last block first.
        if (lastBlock != null) {
            int curr = lastBlock.pageNumber;
            int offset = offsetOf(curr, forCache);
            if (pos >= offset &&
                pos < offset + lengthOf(curr, forCache)) {
                if (lengthOf(curr, forCache) > 0) {
                    int pn;
                    for (pn = curr;
                         pn < lastIndex &&
                         entries[pn - firstIndex].isEmpty();
                         ++pn)
                        ;
                    return pn;
                }
                return curr;
            }
        }

        // Binary search.
        for (int start = firstIndex, end = lastIndex; start <= end; ) {
            int pn = (start + end) >> 1, offset;
            if ((offset = offsetOf(pn, forCache)) > pos) {
                end = pn - 1;
            }
            else if (pos < offset + lengthOf(pn, forCache)) {
                if (lengthOf(pn, forCache) > 0) {
                    for (; pn < lastIndex &&
                         entries[pn - firstIndex].isEmpty(); ++pn)
                        ;
                }
                return pn;
            }
            else {
                start = pn + 1;
            }
        }

        return firstIndex;
    }

    /**
     * Empty or out-of-range pages have length 0; otherwise the length is count, plus 1 in the
     * cache form.
     */
    private int lengthOf(int pageNum, boolean forCache) {
        if (!Range.inRange(pageNum, firstIndex, lastIndex)) {
            return 0;
        }
        return entries[pageNum - firstIndex].isEmpty() ? 0 :
            entries[pageNum - firstIndex].count +
            (forCache ? 1 : 0);
    }

    /**
     * Converts the absolute position into an index within the page's block. When no block exists,
     * as for an empty page, the result is null.
     */
    public final Page getEntry(int pos) {
        int pn = searchIndex(pos, includeOffset);
        ContentDocument pc = getBlock(pn);
        return pc != null ? pc.getEntry(pos - offsetOf(pn, includeOffset) +
            (includeOffset ? 0 : 1)) :
            null;
    }

    public final boolean hasTranslation() {
        // Stream 0 of the index archive holds the page index, so any second stream is parsed as
        // the translation.
        return indexFile != null && indexFile.getEntryCount() > 1;
    }

    public final EntryProvider loadTranslation() {
        if (hasTranslation()) {
            Reader r = new StreamReader(indexFile.getStream(1));
            NodeList tp = new NodeList();
            PageCache.parseBook(r, ResourceFactory.getParagraphLayout("default"),
                ResourceFactory.getFont("default"), tp);
            try {
                r.close();
            } catch (java.io.IOException ioEx) {}
            return tp;
        }
        return null;
    }


    /**
     * Parses each page from firstPage to lastPage in turn into one NodeList; each page may switch
     * the open data archive.
     */
    public final EntryProvider readRange(int firstPage,
        int lastPage) {
        Reader r;
        NodeList tp = new NodeList();
        for (int pn = firstPage; pn <= lastPage; ++pn) {
            PageStream bs = getDataFile(pn).getStream(chunkOffset(pn));
            r = new StreamReader(bs);
            PageCache.parseSection(r, ResourceFactory.getParagraphLayout("default"),
                ResourceFactory.getFont("default"), tp, null);
            try {
                r.close();
            } catch (java.io.IOException ioEx) {}
        }
        return tp;
    }

    public final boolean hasBookmarkIn(int startIndex, int endIndex) {
        NodeList tp = new NodeList();
        for (int pn = startIndex; pn <= endIndex; ++pn) {
            if (entries[pn - firstIndex].wrap) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: totalLength 500 and a last entry with step 603 give 500 + 604 = 1104 positions in
     * the offset form.
     */
    public final int size() {
        if (count == 0) {
            return 0;
        }
        return totalLength + (includeOffset ?
            entries[entries.length - 1].step + 1 : 0);
    }

    public final EntryProvider readPageWith(int pn,
        String keyword) {
        PageStream bs = getDataFile(pn).getStream(chunkOffset(pn));
        Reader dataReader = new StreamReader(bs);
        NodeList pageCache = new NodeList();
        PageCache.parseSection(dataReader, ResourceFactory.getParagraphLayout("default"),
            ResourceFactory.getFont("default"),
            pageCache, keyword);
        try {
            dataReader.close();
        } catch (java.io.IOException ioEx) {}
        return pageCache;
    }

    private synchronized PageStreamCache getDataFile(int pn) {
        // The archive is 1 + step / chunkSize and the stream inside it is step % chunkSize, as in
        // chunkOffset. With chunkSize 50 and step 123, the page is stream 23 of archive loadedId +
        // 3.
        int fileIndex = !Range.inRange(pn, firstIndex, lastIndex) ? -1 :
            1 + entries[pn - firstIndex].step / chunkSize;
        if (dataFile == null || currentFileIndex != fileIndex) {
            if (dataFile != null) {
                try {
                    dataFile.close();
                } catch (java.io.IOException ioEx) {}
            }
            dataFile = new PageStreamCache(new StreamSource(QuranData.getPagePath(loadedId +
                fileIndex)));
            currentFileIndex = fileIndex;
        }
	
    	return dataFile;	
    }

    public final int getNextPosition(int pos) {
        int pn = searchIndex(pos, false);
        // Finds the page using plain offsets, then advances by that entry's step plus one in the
        // offset form.
        return pos + (includeOffset ? entries[pn - firstIndex].step + 1 : 0);
    }

    private int chunkOffset(int pn) {
        if (!Range.inRange(pn, firstIndex, lastIndex)) {
            return -1;
        }
        return entries[pn - firstIndex].step % chunkSize;
    }

    private synchronized ContentDocument getBlock(int pn) {
        ContentDocument pc;
        if (lastBlock != null && lastBlock.pageNumber == pn) {
            pc = lastBlock;
        }
        else {
            pc = loadBlock(pn);
        }
        if (pc != null) {
            (lastBlock = pc).creationTime = System.currentTimeMillis();
        }
        return pc;
    }

    private synchronized ContentDocument loadBlock(int pn) {
        if (entries[pn - firstIndex].isEmpty()) {
            return null;    
        }
        ContentDocument pc = null;        
        int oldest = 0;
        // Reuse a cached block, or take a free or the least recently used slot.
	for (int i = 0; i < 5; ++i) {
	     if ((pc = blocks[i]) == null) {
		oldest = i;
                 break;
            }
            else if (pc.pageNumber == pn) {
                return pc;
            }   
						
	    else if (blocks[oldest].creationTime >
			pc.creationTime) {
		 oldest = i;
	     }
	}
        PageStream bs = getDataFile(pn).getStream(chunkOffset(pn));
        blocks[oldest] = new ContentDocument(this, bs, pn);
        // The stream is closed once ContentDocument has been built from it.
        if (bs != null) {
            try {
                bs.close();
            } catch (java.io.IOException ioEx) {}
        }
        return blocks[oldest];
    }

    /**
     * Loads the index of book pn. Reopening the book that is already loaded does nothing and
     * returns false. A read error clears all state and forgets the book, so the next open reads
     * it again, but the method still returns true.
     */
    public final synchronized boolean open(int pn) {
        if (loadedId != -1 && loadedId == pn) {
            return false;
        }
        clear();
        loadedId = pn;
        indexFile = new PageStreamCache(new StreamSource(QuranData.getPagePath(pn)));
        DataReader ir = new DataReader(indexFile.getStream(0));
        try {
            // Index layout is count, firstIndex and chunkSize, then a length int and a boolean for
            // each entry. step accumulates the lengths, so each entry starts where the previous
            // one ended, and currRun counts the entries with a positive length so far.
            count = ir.readInt();
            firstIndex = ir.readInt();
            chunkSize = ir.readInt();
            entries = new GraphicsUtil[count];
            int step = 0, currRun = 0;
            for (int e = 0; e < entries.length; ++e) {
                int len;
                entries[e] = new GraphicsUtil(this, step, len = ir.readInt(),
                    currRun, ir.readBoolean());
                if (len > 0) { ++currRun; }
                step += len;
                totalLength += len;
            }
            blocks = new ContentDocument[5];

            // Trailing entries with a zero count are cut from the range. count 10 with the last
            // two empty and firstIndex 1 gives lastIndex 8.
            lastIndex = firstIndex + count - 1;
            for (int e = entries.length - 1;
                 e >= 0 && entries[e].count == 0; --e) {
                --lastIndex;
            }
        }
        catch (java.io.IOException ioEx) {
            clear();
            loadedId = -1;
        }
        finally {
            try {
                ir.close();
            }
            catch (java.io.IOException ioEx) {}
        }

        return true;
    }    
}
