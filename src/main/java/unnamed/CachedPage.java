/*
 * One slot of BookPageCache, holding a page number, its last access time and the parsed primary
 * and secondary pages. getPage parses each part on first use through the owner's openPageStream.
 * On each call it builds a fresh Page from the cached parts. setPageNumber or clear drops the
 * cached parts.
 */
package unnamed;

import java.io.IOException;

import archive.PageStream;
import app.text.Page;
import app.text.ResourceFactory;
import app.util.StringUtil;

public class CachedPage
{
    public CachedPage(BookPageCache owner, int pageIndex)
    {
        this.owner = owner;
        setPageNumber(pageIndex);
    }

    public final void clear()
    {
        pageNumber = -1;
        lastAccess = 0;
        primaryPage = null;
        secondaryPage = null;
    }

    public final void setPageNumber(int pageNumber)
    {
        // Reassigning the same number keeps the parsed parts; only a different number drops them.
        if(this.pageNumber != pageNumber)
            clear();
        this.pageNumber = pageNumber;
    }

    // Loads the primary page (followed by its number) and, if enabled, the secondary page.
    public final Page getPage()
    {
        Page page = new Page(ResourceFactory.getParagraphLayout("quran"));
        PageStream ps = null;
        if(primaryPage == null)
        {
            ps = owner.openPageStream(owner.bookId, pageNumber, 0);
            try
            {
                primaryPage = QuranData.getInstance().parseDocument(ps, ResourceFactory.getFont("default"));
                // The page number shown is one-based: a pageNumber of 4 appends 5 between the
                // bracket characters.
                primaryPage.addText(StringUtil.format("﴾" + String.valueOf(pageNumber + 1) + "﴿"), ResourceFactory.getFont("default"), null);
            }
            catch(IOException e) {
                // A failed parse leaves primaryPage null, so the next getPage call tries again.
                primaryPage = null;
            }
            finally {
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        page.addPage(primaryPage);
        // A nonzero translationFlag selects the secondary stream. The cached secondary page is kept
        // even if the flag later changes.
        if(AppSettings.getInstance().translationFlag != 0)
        {
            if(secondaryPage == null) {
                // translationFlag itself is passed as the stream id, so BookPageCache routes it to
                // the secondary stream cache.
                ps = owner.openPageStream(owner.bookId, pageNumber, AppSettings.getInstance().translationFlag);
                try {
                    secondaryPage = QuranData.getInstance().parseDocument(ps, ResourceFactory.getFont("default"));
                }
                catch(IOException e) {
                    secondaryPage = null;
                }
                finally {
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            page.addPage(secondaryPage);
        }
        return page;
    }

    public CachedPage() {}

    int pageNumber;
    long lastAccess;
    private Page primaryPage;
    private Page secondaryPage;
    private BookPageCache owner;
}
