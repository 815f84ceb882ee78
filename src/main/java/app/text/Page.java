/*
 * Holds an ordered list of items: styled text runs, images, a line-break marker and nested pages.
 * It turns them into positioned boxes, one per word, image or nested page. getHeight, paint and
 * getLinkAt all call layout first, which rebuilds the boxes only when the width or the count of
 * loaded font descriptors has changed. Every mutator resets laidWidth to force that rebuild. Word
 * boxes carry character offsets into the text that getText returns, and paint uses them to match
 * highlight ranges, including inside nested pages through a running base offset.
 */
package app.text;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.style.Colors;
import app.style.ImageHolder;
import app.style.Point;
import app.style.Range;
import app.style.Rect;
import app.style.StreamImage;
import unnamed.GraphicsUtil;

/**
 * A block of styled text runs, images, line breaks and nested pages, laid out in its ParagraphLayout's
 * direction, alignment and margins; measured and drawn by the list views.
 */
public class Page {
    /**
     * Layout ends the current line at any non-Run item; this marker adds no box, so its only
     * effect is that line break.
     */
    private static final Object BREAK = new Object();

    private final ParagraphLayout layout;
    private final Vector items = new Vector();
    private short footer;
    private boolean marked;
    /**
     * When false, a run's words never wrap, so a line may be wider than the usable width.
     */
    boolean wrap = true;

    // layout for laidWidth and the fonts as loaded then: one Box per word, image or nested page
    private int laidWidth = -1, laidLoads;
    /**
     * Boxes in the order layout produced them; each rect is in pixels relative to this page's top
     * left corner.
     */
    private Vector boxes;
    private int height;
    /**
     * Widest line width in px from the last layout, also taking the widest of nested pages.
     */
    int widest;

    private static final class Run {
        String text;
        Font font;
        String link;
    }

    private static final class Box {
        Rect rect;
        Object item;
        String word;
        /**
         * Character offset of the word within this page's getText, so highlight ranges can be
         * matched to it.
         */
        int start;
    }

    public Page(ParagraphLayout layout) {
        this.layout = layout;
        // A page without a layout has no space below it unless setFooter sets one.
        footer = layout == null ? 0 : layout.footer;
    }

    public void addText(String text, Font font, String link) {
        insertText(text, font, link, items.size());
    }

    public void insertText(String text, Font font, String link, int index) {
        Run run = new Run();
        run.text = text;
        run.font = font;
        run.link = link;
        items.insertElementAt(run, index);
        // Invalidates the cached layout so the next measure or paint rebuilds the boxes.
        laidWidth = -1;
    }

    // A class-path image; skipped when it cannot be read. No flag is used.
    public void addImage(String path, int flags) {
        try {
            addImage(new StreamImage(Image.createImage(path)));
        } catch (IOException e) {
        }
    }

    public void addImage(ImageHolder image) {
        items.addElement(image);
        laidWidth = -1;
    }

    public void addBreak() {
        items.addElement(BREAK);
        laidWidth = -1;
    }

    public void addPage(Page page) {
        if (page != null) {
            items.addElement(page);
            laidWidth = -1;
        }
    }

    public void setFooter(short footer) {
        this.footer = footer;
        laidWidth = -1;
    }

    public int count() {
        return items.size();
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public String getText() {
        StringBuffer sb = new StringBuffer();
        // Images and breaks add no characters, matching how layout counts offsets for box.start.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof Run)
                sb.append(((Run) item).text);
            else if (item instanceof Page)
                sb.append(((Page) item).getText());
        }
        return sb.toString();
    }

    public int getHeight(int width) {
        layout(width);
        return height;
    }

    public void paint(Graphics g, int x, int y, int width, Vector hl) {
        paint(g, x, y, width, hl, 0, Colors.LIGHT_BLUE);
    }

    public String getLinkAt(int x, int y, int width) {
        layout(width);
        // A nested page is hit by its vertical band alone, at any x, and gets the point relative
        // to its own top.
        for (int i = 0; i < boxes.size(); i++) {
            Box box = (Box) boxes.elementAt(i);
            if (box.item instanceof Page && y >= box.rect.y && y <= box.rect.bottom()) {
                return ((Page) box.item).getLinkAt(x, y - box.rect.y, width);
            } else if (box.item instanceof Run && box.rect.contains(x, y) && ((Run) box.item).link != null) {
                return ((Run) box.item).link;
            }
        }
        return null;
    }

    void paint(Graphics g, int x, int y, int width, Vector hl, int base, int hlColor) {
        layout(width);
        boolean rtl = getLayout().rtl;
        // Only boxes overlapping the clip's vertical band are drawn; the others are skipped.
        int top = g.getClipY(), bottom = top + g.getClipHeight();
        for (int i = 0; i < boxes.size(); i++) {
            Box box = (Box) boxes.elementAt(i);
            Rect r = box.rect;
            if (y + r.y >= bottom || y + r.bottom() < top)
                continue;
            if (box.item instanceof Page) {
                ((Page) box.item).paint(g, x, y + r.y, width, hl, base + box.start, hlColor);
            } else if (box.item instanceof ImageHolder) {
                ((ImageHolder) box.item).paintAt(g, new Point(x + r.x, y + r.y));
            } else {
                Font font = ((Run) box.item).font;
                for (int k = 0; hl != null && k < hl.size(); k++) {
                    Range range = (Range) hl.elementAt(k);
                    // Clamps the range to this word. For example, with range [5,9), base 0,
                    // box.start 3 and the word "hello", a=2 and b=min(6,5)=5, so "llo" is filled.
                    int a = Math.max(range.getStart() - base - box.start, 0);
                    int b = Math.min(range.getEnd() - base - box.start, box.word.length());
                    if (a < b) {
                        int x0 = font.stringWidth(box.word.substring(0, a)), x1 = font.stringWidth(box.word.substring(0, b));
                        g.setColor(hlColor);
                        // Right to left, the fill is measured from the box's right edge instead of
                        // its left.
                        g.fillRect(x + r.x + (rtl ? r.width - x1 : x0), y + r.y, x1 - x0, r.height);
                    }
                }
                font.draw(g, box.word, x + r.x, y + r.y, r.height);
            }
        }
    }

    private ParagraphLayout getLayout() {
        // A page built without a layout uses the one defined under the name "default".
        return layout != null ? layout : ResourceFactory.getParagraphLayout("default");
    }

    // Fills words greedily into lines of the usable width, then places each line with GraphicsUtil's alignment modes.
    private void layout(int width) {
        // Reloading any font descriptor bumps Font.loads, so pages laid out earlier are measured
        // again even at the same width.
        if (width == laidWidth && laidLoads == Font.loads)
            return;
        ParagraphLayout paragraph = getLayout();
        int inner = width - paragraph.left - paragraph.right;
        boxes = new Vector();
        widest = 0;
        Vector line = new Vector();
        // offset counts the characters of all earlier runs and nested pages and feeds box.start.
        int lineW = 0, lineH = 0, y = 0, offset = 0;
        boolean space = false;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof Run) {
                Run run = (Run) item;
                String text = run.text;
                for (int s = 0, e; s < text.length(); s = e) {
                    // Any character up to ' ' is whitespace; a stretch of several still yields
                    // just one gap before the next word.
                    if (text.charAt(s) <= ' ') {
                        space = true;
                        e = s + 1;
                        continue;
                    }
                    for (e = s; e < text.length() && text.charAt(e) > ' '; e++)
                        ;
                    Box box = new Box();
                    box.item = run;
                    box.word = text.substring(s, e);
                    box.start = offset + s;
                    int w = run.font.stringWidth(box.word);
                    // The gap is one space in the new word's font, and only between words on the
                    // same line.
                    int gap = space && !line.isEmpty() ? run.font.stringWidth(" ") : 0;
                    // Wraps when the word would overflow. For example, inner 100, lineW 80, gap 4
                    // and w 20 gives 104, so the line is flushed first; a single word wider than
                    // inner still goes alone on a line.
                    if (wrap && !line.isEmpty() && lineW + gap + w > inner) {
                        y = flush(line, lineW, lineH, y, inner, paragraph, false);
                        lineW = lineH = gap = 0;
                    }
                    // x is relative to the line start; flush sets y and height and applies
                    // direction and alignment.
                    box.rect = new Rect(lineW + gap, 0, w, 0);
                    lineW += gap + w;
                    lineH = Math.max(lineH, run.font.getHeight());
                    line.addElement(box);
                    space = false;
                }
                offset += text.length();
                continue;
            }
            // Any non-Run item ends the current line, which flush treats as a paragraph's last
            // line.
            y = flush(line, lineW, lineH, y, inner, paragraph, true);
            lineW = lineH = 0;
            space = false;
            if (item instanceof ImageHolder) {
                Box box = new Box();
                box.item = item;
                ImageHolder image = (ImageHolder) item;
                box.rect = new Rect(0, y, image.getWidth(), image.getHeight());
                // The image is placed inside the usable width by the alignment mode, then shifted
                // past the left margin.
                GraphicsUtil.setOffsetX(box.rect, inner - box.rect.width, GraphicsUtil.normalizeMode(paragraph.align));
                box.rect.x += paragraph.left;
                boxes.addElement(box);
                y += box.rect.height;
            } else if (item instanceof Page) {
                Page page = (Page) item;
                Box box = new Box();
                box.item = page;
                box.start = offset;
                // A nested page spans the full width and lays itself out at it, applying its own
                // margins.
                box.rect = new Rect(0, y, width, page.getHeight(width));
                widest = Math.max(widest, page.widest);
                boxes.addElement(box);
                y += box.rect.height;
                // Advances by the nested page's text length so later box.start values stay in step
                // with getText.
                offset += page.getText().length();
            }
        }
        y = flush(line, lineW, lineH, y, inner, paragraph, true);
        height = y + footer;
        laidWidth = width;
        laidLoads = Font.loads;
    }

    // Places one line's words right to left or left to right, aligns them and returns the next line's top.
    private int flush(Vector line, int lineW, int lineH, int y, int inner, ParagraphLayout paragraph, boolean last) {
        // An empty line adds no height, so a break at the start or two breaks in a row leave no
        // blank line.
        if (line.isEmpty())
            return y;
        Vector rects = new Vector();
        for (int i = 0; i < line.size(); i++) {
            // Right to left, words are taken last first and mirrored within the line. For example,
            // lineW 100 and a word at x 0 with width 30 ends up at x 70.
            Box box = (Box) line.elementAt(paragraph.rtl ? line.size() - 1 - i : i);
            if (paragraph.rtl)
                box.rect.x = lineW - box.rect.x - box.rect.width;
            box.rect.y = y;
            // Every box on the line takes the line's height, the tallest font on it.
            box.rect.height = lineH;
            rects.addElement(box.rect);
            boxes.addElement(box);
        }
        // Mode 8 is replaced on a paragraph's last line by 2 for right to left and 1 otherwise;
        // other lines keep it.
        byte mode = paragraph.align == 8 && last ? (byte) (paragraph.rtl ? 2 : 1) : paragraph.align;
        // GraphicsUtil moves the rects by the spare width inner - lineW according to the mode.
        GraphicsUtil.setOffsetAll(rects, inner - lineW, mode);
        // A right-to-left line wider than the space (unwrapped) keeps its start, the right end, in view.
        int shift = paragraph.left + (paragraph.rtl ? Math.min(0, inner - lineW) : 0);
        for (int i = 0; i < rects.size(); i++)
            ((Rect) rects.elementAt(i)).x += shift;
        // Words written against the line's direction (latin in a right-to-left line, arabic in a
        // left-to-right one) keep their own order among themselves.
        for (int i = 0, j; i < line.size(); i = j + 1) {
            // Finds the longest stretch of consecutive words, in logical order, that run against
            // the line's direction.
            for (j = i; j < line.size() && against(((Box) line.elementAt(j)).word, paragraph.rtl); j++)
                ;
            if (j - i > 1) {
                Rect a = ((Box) line.elementAt(i)).rect, b = ((Box) line.elementAt(j - 1)).rect;
                // Each rect in the stretch is mirrored within the stretch's own extent, restoring
                // those words' reading order.
                int span = Math.min(a.x, b.x) + Math.max(a.right(), b.right()) + 1;
                for (int k = i; k < j; k++) {
                    Rect r = ((Box) line.elementAt(k)).rect;
                    r.x = span - r.x - r.width;
                }
            }
        }
        // widest records the line's natural width before alignment.
        widest = Math.max(widest, lineW);
        // The line vector is emptied for reuse by the caller's next line.
        line.removeAllElements();
        return y + lineH;
    }

    // True when the word's first strong letter runs against the given direction.
    private static boolean against(String word, boolean rtl) {
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            // Hebrew through Arabic blocks and the presentation-form range count as right-to-left
            // letters, and ASCII letters as left-to-right. Other characters are skipped, and a
            // word with neither kind counts as not against.
            if (c >= 0x0590 && c <= 0x08FF || c >= 0xFB1D && c <= 0xFEFC)
                return !rtl;
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')
                return rtl;
        }
        return false;
    }
}
