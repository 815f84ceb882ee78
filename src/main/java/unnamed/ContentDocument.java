package unnamed;

import java.io.IOException;
import java.io.Reader;
import app.model.NodeList;
import stream.PageStream;
import stream.StreamReader;
import text.ResourceFactory;

// document parsed from a page stream
public final class ContentDocument extends NodeList {
    int pageNumber;
    long creationTime;

    public ContentDocument(QuranPages parent, PageStream source, int pageNumber) {
        this.pageNumber = pageNumber;
        final Reader prs = new StreamReader(source);
        PageCache.parseBook(prs, ResourceFactory.getFontRef("default"), ResourceFactory.createFont("default"), this);
        try {
            prs.close();
        } catch (IOException e) {
        }
        creationTime = System.currentTimeMillis();
    }


}
