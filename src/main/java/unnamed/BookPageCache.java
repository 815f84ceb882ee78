/*
 * Serves parsed pages of the selected book by index from ten CachedPage slots, reusing the least
 * recently used slot. setBook resets the slots and streams when the book changes. getEntry finds
 * or fills a slot and adds the bookmark flag. Each slot's getPage calls back into openPageStream,
 * which keeps one PageStreamCache for stream 0 and one shared by every other stream id.
 */
package unnamed;

import java.io.IOException;

import app.style.Range;
import app.model.EntryProvider;
import archive.PageStream;
import archive.PageStreamCache;
import archive.StreamSource;
import app.text.Page;

public final class BookPageCache implements EntryProvider
{
    public BookPageCache()
    {
        bookId = -1;
        pageCache = new CachedPage[10];
        primaryBookId = -1;
        secondaryBookId = -1;
    }

    /**
     * Slots are emptied in place and kept for reuse; an IOException from close is ignored so the
     * rest of the reset still runs.
     */
    private synchronized void clear()
    {
        for(int i = 0; i < pageCache.length; i++)
            if(pageCache[i] != null)
                pageCache[i].clear();
        lastPage = null;
        if(primaryStream != null) {
            primaryStream.release();
            try {
                primaryStream.close();
            }
            catch (IOException e) {}
        }
        primaryStream = null;
        primaryBookId = -1;
        if(secondaryStream != null) {
            secondaryStream.release();
            try {
                secondaryStream.close();
            }
            catch (IOException e) {}
        }
        secondaryStream = null;
        secondaryBookId = 1;
    }

    public final Page getEntry(int pageIndex)
    {
        // getPage builds a new Page on every call, so the mark only ever needs setting, never
        // clearing.
        Page page = getCachedPage(pageIndex).getPage();
        if(BookmarkSet.getInstance().isSet(bookId, pageIndex))
        {
            page.setMarked(true);
        }
        return page;
    }

    private synchronized CachedPage getCachedPage(int pageIndex)
    {
        CachedPage cp;
        // Repeat requests for one page skip the slot scan; the timestamp set below is what
        // findOrCreatePage compares when it picks a slot to reuse.
        if(lastPage != null && lastPage.pageNumber == pageIndex)
            cp = lastPage;
        else
            cp = findOrCreatePage(pageIndex);
        if(cp != null)
        {
            lastPage = cp;
            lastPage.lastAccess = System.currentTimeMillis();
        }
        return cp;
    }

    // Returns the cached page, filling a free slot or reusing the least recently used one.
    private synchronized CachedPage findOrCreatePage(int pageIndex)
    {
        int oldestIndex = 0;
        for(int i = 0; i < 10; i++)
        {
            CachedPage cp = pageCache[i];
            // A free slot takes the requested page and at once matches the next check, so empty
            // slots fill before any slot is reused.
            if(cp == null)
                pageCache[oldestIndex = i] = cp = new CachedPage(this, pageIndex);
            if(cp.pageNumber == pageIndex)
                return cp;
            // Keeps the slot with the smallest lastAccess; with stamps 5, 3 and 8 in the first
            // slots and no match, slot 1 would be reassigned.
            if(pageCache[oldestIndex].lastAccess > cp.lastAccess)
                oldestIndex = i;
        }
        pageCache[oldestIndex].setPageNumber(pageIndex);
        return pageCache[oldestIndex];
    }

    public final int size()
    {
        QuranData qd = QuranData.getInstance();
        // Book ids outside 0 to 113 report zero entries instead of indexing ayahCounts.
        return Range.inRange(bookId, 0, 113) ? qd.ayahCounts[bookId] : 0;
    }

    public final synchronized PageStream openPageStream(int bookId, int pageId, int streamId)
    {
        switch(streamId)
        {
            default:
                // Keyed by bookId alone, so another nonzero streamId for the same book reuses the
                // open secondary cache.
                if(secondaryBookId != bookId || secondaryStream == null)
                    secondaryStream = new PageStreamCache(new StreamSource(QuranData.getDataPath(bookId, streamId)));
                secondaryBookId = bookId;
                return secondaryStream.getStream(pageId);

            case 0:
                if(primaryBookId != bookId || primaryStream == null)
                    primaryStream = new PageStreamCache(new StreamSource(QuranData.getDataPath(bookId, 0)));
                primaryBookId = bookId;
                return primaryStream.getStream(pageId);
        }
    }

    public final synchronized boolean setBook(int newBookId)
    {
        // Repeating the current book keeps the cache and returns false; while bookId is -1, any id
        // causes a reset.
        if(bookId != -1 && bookId == newBookId)
            return false;
        clear();
        bookId = newBookId;
        return true;
    }

    private CachedPage pageCache[];
    private CachedPage lastPage;
    private PageStreamCache primaryStream;
    private PageStreamCache secondaryStream;
    private int primaryBookId;
    private int secondaryBookId;
    int bookId;


}
