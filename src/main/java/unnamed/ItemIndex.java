/*
 * Presents a list of verse ids as pages. setData installs the ids and a name, getEntry and
 * getHighlights fetch pages through a ten-slot cache, and openStream supplies the text or
 * translation stream those pages read from. QuranData.toSuraVerse unpacks each id into a sura in
 * the high 16 bits and a verse in the low 16 bits. One stream per kind is kept open and replaced
 * only when the sura changes; clear, run by setData, releases both streams and empties the cache.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import app.text.Page;
import app.style.Range;
import app.model.EntryProvider;
import source.HighlightSource;
import archive.PageStream;
import archive.PageStreamCache;
import archive.StreamSource;
import app.util.StringUtil;

public final class ItemIndex implements EntryProvider, HighlightSource {

	private PageCache[] cache;

	short[] ids;

	private String name;

	private int count;

	private PageStreamCache textStream;
	private PageStreamCache translationStream;

	private int textStreamSura;
	private int translationStreamSura;

	public ItemIndex() {
		// -1 means no stream is open, so the first openStream call of each kind always opens one.
		textStreamSura = -1;
		translationStreamSura = -1;
		cache = new PageCache[10];
		count = 0;
	}

	private synchronized void clear() {
		count = 0;
		ids = null;
		for (int i = 0; i < cache.length; i++)
			if (cache[i] != null)
				cache[i].clear();
		if (textStream != null) {
			textStream.release();
			try {
				textStream.close();
			}
			catch (IOException e) {}
		}
		textStream = null;
		textStreamSura = -1;
		if (translationStream != null) {
			translationStream.release();
			try {
				translationStream.close();
			}
			catch (IOException e) {}
		}
		translationStream = null;
		translationStreamSura = -1;
	}


	public final Page getEntry(int i) {
		if (!Range.inRange(i, 0, count - 1))
			return null;
		Page page = getPageCache(ids[i], -1).getPageWithMarks();
		BookmarkSet bookmarks = BookmarkSet.getInstance();
		short id = ids[i];
		int location;
		// For a packed value 0x00020005 this checks sura 2, verse 5.
		if (bookmarks.isSet((location = QuranData.getInstance().toSuraVerse(id)) >> 16 & 0xffff, 0xffff & location)) {
			page.setMarked(true);
		}
		return page;
	}


	public final Vector getHighlights(int i) {
		Page page;
		if ((page = getPageCache(ids[i], -1).getPage()) != null)
			return StringUtil.split(page.getText(), name);
		return null;
	}


	public final int size() {
		return count;
	}


	public final int getId(int i) {
		// Out-of-range indexes, including any index while no ids are set, return 0 rather than
		// throwing.
		if (!Range.inRange(i, 0, count - 1))
			return 0;
		return ids[i];
	}


	// Returns the cached entry for the id, or reuses the least recently used slot
	private synchronized PageCache getPageCache(int id, int variant) {
		QuranData.getInstance().toSuraVerse(id);
		// The slot with the smallest lastUsed is evicted. lastUsed is stamped only when a slot is
		// reassigned, so a cache hit does not refresh it.
		int freeSlot = 0;
		for (int slot = 0; slot < 10; slot++) {
			PageCache candidate;
			if ((candidate = cache[slot]) == null) {
				freeSlot = slot;
				cache[freeSlot] = candidate = new PageCache(this, id, -1);
			}
			if (candidate.pageIndex == id)
				return candidate;
			if (cache[freeSlot].lastUsed > candidate.lastUsed)
				freeSlot = slot;
		}
		cache[freeSlot].setPageIndex(id, -1);
		PageCache candidate;
		(candidate = cache[freeSlot]).lastUsed = System.currentTimeMillis();
		return cache[freeSlot];
	}


	public final synchronized PageStream openStream(int id, int variant) {
		int location;
		int sura = (location = QuranData.getInstance().toSuraVerse(id)) >> 16 & 0xffff;
		int ayahInSura = 0xffff & location;
		// Any variant other than 0 shares translationStream, as getDataPath gives them all the same file. A
		// stream replaced by another sura's is closed.
		switch (variant) {
		case 0:
			// The open stream is reused while requests stay in the same sura, so reading
			// consecutive verses does not reopen the file.
			if (textStreamSura != sura || textStream == null) {
				if (textStream != null) {
					try {
						textStream.close();
					}
					catch (IOException e) {}
				}
				textStream = new PageStreamCache(new StreamSource(QuranData.getDataPath(sura, 0)));
			}
			textStreamSura = sura;
			return textStream.getStream(ayahInSura);
		default:
			if (translationStreamSura != sura || translationStream == null) {
				if (translationStream != null) {
					try {
						translationStream.close();
					}
					catch (IOException e) {}
				}
				translationStream = new PageStreamCache(new StreamSource(QuranData.getDataPath(sura, variant)));
			}
			translationStreamSura = sura;
			return translationStream.getStream(ayahInSura);
		}
	}


	public final synchronized void setData(String name, short[] ids) {
		// clear runs first, so the streams and cached pages of the previous list are dropped
		// before the new ids are used.
		clear();
		this.name = name;
		this.ids = ids;
		if (ids == null) {
			this.count = 0;
			return;
		}
		this.count = ids.length;
	}
}
