/*
 * Parses a page stream into this node list during construction: the stream is wrapped in a reader,
 * parsed with the default paragraph layout and font, then closed. Afterwards the construction time
 * is recorded in creationTime.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import app.model.NodeList;
import archive.PageStream;
import archive.StreamReader;
import app.text.ResourceFactory;

// document parsed from a page stream
public final class ContentDocument extends NodeList {
    int pageNumber;
    long creationTime;

    public ContentDocument(QuranPages parent, PageStream source, int pageNumber) {
        this.pageNumber = pageNumber;
        final Reader prs = new StreamReader(source);
        PageCache.parseBook(prs, ResourceFactory.getParagraphLayout("default"), ResourceFactory.getFont("default"), this);
        try {
            prs.close();
        } catch (IOException e) {
        }
        creationTime = System.currentTimeMillis();
    }


}
