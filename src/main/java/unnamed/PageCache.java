/*
 * Holds one page of an ItemIndex the same way CachedPage does, and adds two static parsers that
 * turn XML book text into Page nodes. getPage parses the primary stream once, prefixes the verse
 * reference and returns that cached object itself. getPageWithMarks builds a new Page from the
 * cached primary part and, when it is enabled, the secondary part. parseBook reads pages,
 * paragraphs and inline font elements until a fnts element opens; parseSection skips to the fnts
 * element and reads the fnt sections after it, either all of them or only the one whose id matches
 * markId.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;

import app.model.NodeList;
import persiasoft.microedition.midlet.PersiaMidlet;
import archive.PageStream;
import app.text.Font;
import app.text.ParagraphLayout;
import app.text.Page;
import app.text.ResourceFactory;
import app.util.StringUtil;
import app.parse.XmlToken;
import app.xml.namespace.XmlAttribute;
import app.parse.XmlReader;

public class PageCache {
    public PageCache(ItemIndex source, int pageNumber, int bookType)
    {
        bookSource = source;
        setPageIndex(pageNumber, bookType);
    }

    public final void clear()
    {
        pageIndex = -1;
        lastUsed = 0;
        primaryPage = null;
        secondaryPage = null;
    }

    public final void setPageIndex(int pageNumber, int bookType)
    {
        // Only a change of number drops the parsed parts, so reassigning the current page keeps
        // them.
        if(pageIndex != pageNumber)
            clear();
        pageIndex = pageNumber;
    }

    // Loads the primary page once and prefixes it with its verse reference.
    public final Page getPage()
    {
        PageStream ps = null;
        if(primaryPage == null) {
            ps = bookSource.openStream(pageIndex, 0);
            try {
                primaryPage = QuranData.getInstance().parseDocument(ps, ResourceFactory.getFont("default"));
                // The reference is inserted at position 0 in the header font, so it reads before
                // the parsed text.
                primaryPage.insertText(StringUtil.format("[") + QuranData.getInstance().getVerseReference(pageIndex) + StringUtil.format("] "), ResourceFactory.getFont("header"), null, 0);
            }
            catch(IOException e) {
                // On a read failure the slot stays unparsed and the next call retries; in that
                // case this method returns null.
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
        // Callers get the cached object itself, so any change they make to it is seen by later
        // calls.
        return primaryPage;
    }

    // Combines the primary page with the secondary one when it is enabled.
    public final Page getPageWithMarks()
    {
        // Unlike getPage, this builds a new container on each call and adds the cached parts to
        // it.
        Page page = new Page(ResourceFactory.getParagraphLayout("quran"));
        PageStream ps = null;
        if(primaryPage == null) {
            ps = bookSource.openStream(pageIndex, 0);
            try {
                primaryPage = QuranData.getInstance().parseDocument(ps, ResourceFactory.getFont("default"));
                primaryPage.insertText(StringUtil.format("[") + QuranData.getInstance().getVerseReference(pageIndex) + StringUtil.format("] "), ResourceFactory.getFont("header"), null, 0);
            }
            catch(IOException e) {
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
        // translationFlag is both the on/off switch and the stream number for the secondary text. A
        // value of 0 means there is no secondary page.
        if(AppSettings.getInstance().translationFlag != 0)
        {
            // The cached secondary page is not dropped when translationFlag changes. Only setPageIndex
            // or clear drops it.
            if(secondaryPage == null) {
                ps = bookSource.openStream(pageIndex, AppSettings.getInstance().translationFlag);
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

    public PageCache() {}

    public static boolean parseBook(Reader reader, ParagraphLayout defaultLayout, Font fnt, NodeList pages)
    {
        try {
            XmlReader xml = new XmlReader(reader);

            XmlToken token = null;
            Font font, currFont; currFont = null;
            ParagraphLayout currentLayout; currentLayout = null;
            Page page; page = null;

            String pElemName = StringUtil.format("p");
            String fntsElemName = StringUtil.format("fnts");
            String pageElemName = StringUtil.format("page");
            String fntElemName = StringUtil.format("lfnt");
            String imgElemName = StringUtil.format("img");
            String styleAttName = StringUtil.format("style");
            String idAttName = StringUtil.format("id");
            String markAttName = StringUtil.format("mark");
            String noAttName = StringUtil.format("no");
            String refAttName = StringUtil.format("ref");
            String pageText = StringUtil.format("صفحه");

            // Each entry is the font of an open element, already merged with its parent's font;
            // the top entry is what text uses.
            Stack fontStack = new Stack();

            xml.setLenient(true);
            xml.skipIgnorable();
            do
            {
                token = xml.nextEvent();
                switch(token.getType())
                {
                    case 16: // element closed: drop its font
                        // Elements whose opening pushes no font (page, fnts, lfnt, img) must not
                        // pop here, or the parent's font would be lost; an empty stack or a
                        // missing page also skips the pop.
                        if( token.getName().equals(pageElemName)
                        || token.getName().equals(fntsElemName)
                        || token.getName().equals(fntElemName)
                        || token.getName().equals(imgElemName)
                        || page == null || fontStack.isEmpty())
                            break;
                        fontStack.pop();
                        break;

                    case 64: // element opened
                        // Opening fnts ends the book text: the stack is emptied and true is
                        // returned.
                        if(token.getName().equals(fntsElemName))
                        {
                            fontStack.removeAllElements();
                            return true;
                        }
                        if(token.getName().equals(pageElemName))
                        {
                            // A page marker clears the font stack and adds its own node, labelled
                            // with pageText followed by the no attribute.
                            fontStack.removeAllElements();
                            page = pages.addNode(ResourceFactory.getParagraphLayout(token.getName()));
                            page.addText(pageText + token.getAttribute(noAttName).getValue(), ResourceFactory.getFont(token.getName()), null);
                            break;
                        }
                        if(token.getName().equals(fntElemName)) {
                            XmlAttribute markAttr = token.getAttribute(markAttName);
                            String mark = (markAttr != null ? markAttr.getValue() : null);
                            XmlAttribute idAttr = token.getAttribute(idAttName);
                            String fntId = (idAttr != null ? idAttr.getValue() : null);
                            // The visible label is the mark attribute, or the id when mark is
                            // absent; the id is passed as the third addText argument in either
                            // case.
                            if(mark == null)
                                mark = fntId;
                            page.addText(mark, ResourceFactory.getFont(token.getName()), fntId);
                            break;
                        }
                        if(token.getName().equals(imgElemName)) {
                            XmlAttribute refAttr = token.getAttribute(refAttName);
                            // Images are added only inside a page, with ref resolved under
                            // /files/, so a ref of a.png gives /files/a.png.
                            if(refAttr != null && page != null)
                                page.addImage("/files/" + refAttr.getValue(), 0);
                            break;
                        }

                        XmlAttribute styleAttr = token.getAttribute(styleAttName);

                        // Only p starts a new node, with its layout taken from the style attribute
                        // or from defaultLayout; the font stack is not cleared here, only at a
                        // page marker.
                        if(token.getName().equals(pElemName)) {
                            currentLayout = (styleAttr != null ? ResourceFactory.getParagraphLayout(styleAttr.getValue()) : defaultLayout);
                            page = pages.addNode(currentLayout);
                        }
                        // Every other element, p included, pushes its own font merged over the
                        // enclosing one: for <p style="s"><b>x</b></p>, x uses merge(font b,
                        // merge(font s, fnt)).
                        currFont = (styleAttr != null ? ResourceFactory.getFont(styleAttr.getValue()) : ResourceFactory.getFont(token.getName()));
                        font = (!fontStack.isEmpty() ? (Font)fontStack.peek() : fnt);
                        fontStack.addElement(ResourceFactory.mergeFont(currFont, font, true));
                        break;

                    case 128: // text
                        // Text outside any page is ignored. Inside a page, text with no open
                        // element (after a page marker or a closed paragraph) takes the fnt passed in.
                        if(page == null)
                            break;
                        currFont = (!fontStack.isEmpty() ? (Font)fontStack.peek() : fnt);
                        String str = token.getText();
                        page.addText(str, currFont, null);
                        break;
                }
            } while(token != null && token.getType() != 8);
            return false;
        }
        catch(IOException e) {
            // A read failure is logged and reported as false, and the nodes added so far stay in
            // pages.
            PersiaMidlet.logException("XMLParser", e);
        }
        return false;
    }

    /**
     * Reads the part after the opening fnts element, where each fnt element starts a section with
     * an id and a label. With markId null, every section is read and page markers are kept.
     * Otherwise only the section whose id equals markId is read, and the method returns true when
     * that section's fnt closes. It returns false at the end of input or on a read error.
     */
    public static boolean parseSection(Reader reader, ParagraphLayout defaultLayout, Font fnt, NodeList pages, String markId)
    {
        try {
            // section turns to 1 once fnts opens; newLabel is 1 from a fnt opening until its label
            // has been written into the section's first node.
            int section = 0;
            int newLabel = 0;

            XmlReader xml = new XmlReader(reader);

            XmlToken token = null;
            Font currFont = fnt;
            Page page; page = null;

            String pElemName = StringUtil.format("p");
            String fntsElemName = StringUtil.format("fnts");
            String pageElemName = StringUtil.format("page");
            String fntElemName = StringUtil.format("fnt");
            String imgElemName = StringUtil.format("img");
            String styleAttName = StringUtil.format("style");
            String idAttName = StringUtil.format("id");
            String markAttName = StringUtil.format("mark");
            String noAttName = StringUtil.format("no");
            String refAttName = StringUtil.format("ref");
            String pageText = StringUtil.format("صفحه");

            String markName = "";
            Stack fontStack = new Stack();

            xml.setLenient(true);
            xml.skipIgnorable();
            String currId = "";
            do
            {
                token = xml.nextEvent();
                switch(token.getType())
                {
                    case 16: // element closed
                        // True only for a non-null markId equal to the current id, at a closing
                        // fnt after fnts; with a markId of 12, section 11 is skipped and the
                        // method returns at the closing fnt of section 12, before any later
                        // section is read.
                        if(section != 0 && (markId == null || markId.equals(currId)) && markId != null && token.getName().equals(fntElemName))
                            return true;
                        // An img opening pushes no font, so its closing pops nothing.
                        if(token.getName().equals(imgElemName))
                            break;
                        if(page != null && !fontStack.isEmpty())
                            fontStack.pop();
                        break;

                    case 64: // element opened
                        // Page markers become label nodes only when the whole part is read, and
                        // page is reset so that text after the marker starts a new node; this
                        // check runs even before fnts.
                        if(markId == null && token.getName().equals(pageElemName))
                        {
                            page = pages.addNode(ResourceFactory.getParagraphLayout(token.getName()));
                            page.addText(pageText + token.getAttribute(noAttName).getValue(), ResourceFactory.getFont(token.getName()), null);
                            page = null;
                        }
                        if(section == 0)
                        {
                            // elements before fnts are passed over
                            if(!token.getName().equals(fntsElemName))
                            {
                                xml.skipIgnorable();
                                break;
                            }
                            section = 1;
                        }
                        if(token.getName().equals(fntElemName)) {
                            // A fnt element closes off the previous section: node, font and stack
                            // are reset so nothing carries over into the new one.
                            newLabel = 1;
                            page = null;
                            currFont = null;
                            fontStack.removeAllElements();
                            XmlAttribute fntIdAttr = token.getAttribute(idAttName);
                            // Without an id attribute the section keeps the previous id, so it is
                            // matched as part of that same section.
                            if(fntIdAttr != null)
                                currId = fntIdAttr.getValue();
                            XmlAttribute markAttr = token.getAttribute(markAttName);
                            // The label shown at the section's start is the mark attribute, or the
                            // id when mark is absent.
                            markName = (markAttr != null ? markAttr.getValue() : currId);
                        }
                        // Elements of other sections are ignored when a markId is given; the fnt
                        // handling above runs first, so a fnt element still updates the id before
                        // this filter.
                        if(markId != null && !markId.equals(currId))
                            break;
                        if(token.getName().equals(pElemName)) {
                            ParagraphLayout currentLayout = null;
                            Font fontAttr = null;
                            // Each p starts from an empty stack, so fonts never leak from one
                            // paragraph into the next.
                            fontStack.removeAllElements();
                            XmlAttribute styleAttr = token.getAttribute(styleAttName);
                            if(styleAttr != null) {
                                currentLayout = ResourceFactory.getParagraphLayout(styleAttr.getValue());
                                fontAttr = ResourceFactory.getFont(styleAttr.getValue());
                            } else
                            {
                                // Without a style, the p element's own font is used when one
                                // exists; otherwise null is merged over fnt.
                                if (ResourceFactory.getFont(token.getName()) != null)
                                    fontAttr = ResourceFactory.getFont(token.getName());
                            }
                            if(currentLayout == null)
                                currentLayout = defaultLayout;
                            page = pages.addNode(currentLayout);
                            // Only the first node of a section carries the label, written in the
                            // base font fnt.
                            if(newLabel != 0 && markName.length() > 0)
                                page.addText(markName, fnt, null);
                            newLabel = 0;
                            currFont = ResourceFactory.mergeFont(fontAttr, fnt, true);
                            fontStack.addElement(currFont);
                            break;
                        }
                        if(token.getName().equals(imgElemName)) {
                            XmlAttribute refAttr = token.getAttribute(refAttName);
                            if(refAttr != null && page != null)
                                page.addImage("/files/" + refAttr.getValue(), 0);
                            break;
                        }
                        String name = token.getName();
                        if(!fontStack.isEmpty())
                            currFont = (Font)fontStack.peek();
                        // Inline elements merge their font over the enclosing one; when the stack
                        // is empty, the last currFont is the base, which may be null right after a
                        // fnt.
                        currFont = ResourceFactory.mergeFont(ResourceFactory.getFont(name), currFont, true);
                        fontStack.addElement(currFont);
                        break;

                    case 128: // text
                        // Text is dropped before fnts and, when a markId is given, outside the
                        // matching section.
                        if(section == 0 || markId != null && !markId.equals(currId))
                            break;
                        if(page == null)
                        {
                            // Text that comes before any p gets an implicit node with the default
                            // ParagraphLayout and base font. This keeps peek from failing on an empty
                            // stack.
                            page = pages.addNode(defaultLayout);
                            if(newLabel != 0 && markName.length() > 0)
                                page.addText(markName, fnt, null);
                            newLabel = 0;
                            fontStack.addElement(fnt);
                        }
                        currFont = (Font)fontStack.peek();
                        String str = token.getText();
                        page.addText(str, currFont, null);
                        break;
                }
            } while(token != null && token.getType() != 8);
            // Reaching the end without finishing a matched section returns false, as does a full
            // read with markId null.
            return false;
        }
        catch(IOException e) {
            // A read failure is logged and reported as false.
            PersiaMidlet.logException("XMLParser", e);
        }
        return false;
    }

    int pageIndex;
    long lastUsed;
    private Page primaryPage;
    private Page secondaryPage;
    private ItemIndex bookSource;

}
