/*
 * Provides one shared panel that shows a content list with a scroll bar and handles string
 * commands from the menu: starting a text search, entering share or selection mode, sending the
 * selected text by SMS, and closing. Share mode also changes the subtitle reported to the menu, so
 * each mode change is followed by a menu refresh. The static parse helpers turn an XML stream into
 * a NodeList. An opening tag whose name matches the title or root tag name starts a new page node,
 * every opening tag pushes a merged font onto a stack, and text tokens are added to the current
 * page with the font on top of that stack.
 */
package unnamed;

import app.xml.namespace.XmlAttribute;
import callback.ActionListener;
import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import app.parse.XmlToken;
import app.model.EntryProvider;
import app.model.NodeList;
import persiasoft.microedition.midlet.Localization;
import persiasoft.microedition.midlet.PersiaMidlet;
import selection.SelectionHelper;
import selection.SelectionListener;
import app.style.SkinRegistry;
import archive.StreamReader;
import archive.StreamSource;
import app.layout.ItemPosition;
import app.text.Font;
import app.text.ParagraphLayout;
import app.text.Page;
import app.text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.TextSource;
import app.util.StringUtil;
import app.parse.XmlReader;

// form that shows parsed content, with text search and SMS sending
public final class ContentForm extends Panel implements ActionListener, TextSource {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ContentForm instance;

    /**
     * Returned by getTitle; setTitle also refreshes the main screen's title layout.
     */
    private String title;

    private ScrollBar scrollBar;

    private ListView contentList;

    /**
     * Attached to the list and the search screen when a search starts, and handed to the search
     * screen as its task.
     */
    private SelectionHelper selectionHelper;

    public static ContentForm getInstance() {
        if (instance == null)
            instance = new ContentForm();
        return instance;
    }

    /**
     * The scroll bar is added before the list, and the list gets focus, so key input goes to the
     * list first.
     */
    private ContentForm() {
        setSkinKey("layout_bg");

        scrollBar = new ScrollBar(false);
        scrollBar.setSkinKey("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        addItem(scrollBar);

        // The list is built with the scroll bar, starts non-circular and out of share mode, and
        // sends its events back to this form.
        contentList = new ListView(null, scrollBar);
        contentList.setCircular(false);
        contentList.setListener(this);
        contentList.setShareMode(false);

        addItem(contentList);
        contentList.takeFocus();

        selectionHelper = new SelectionHelper();
    }

    public String getLabel() {
        return getSubtitle();
    }

    /**
     * While sharing, the label is "cancel" so that the key leaves share mode; otherwise it is
     * "close" at top level or "return" while a sub panel is open. onCommand handles all three
     * keys.
     */
    public String getSubtitle() {
        if (contentList.isShareMode())
            return "cancel";
        return !hasSubPanel() ? "close" : "return";
    }

    public String getDescription() {
        return "";
    }

    public String getValue() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any fling is stopped first, so the list position and selection are still when they are read
     * below.
     */
    public void onCommand(Object sender, String key) {
        contentList.stopFling();
        if (key.equals("search") || key.equals("search_text")) {
            // The top visible item and its pixel offset are turned into a position inside that
            // item, and the list scrolls there, so the search starts from what is on screen.
            ItemPosition selection = contentList.getTopItem();
            contentList.scrollTo(selection.index, contentList.indexAt(selection.index, selection.offset), (byte) 2);
            selectionHelper.attach(contentList, TextSearchScreen.getInstance());

            // Side 3 offset becomes minus one line height minus the search panel's offset; for
            // example, line height 20 and panel offset 30 give -50. prepare later resets this to
            // minus line height minus one.
            int offset = -AppSettings.getInstance().lineHeight - TextSearchScreen.getInstance().getPanelOffset();
            setOffset((byte) 3, offset);

            TextSearchScreen.getInstance().progressBar.setVisible(true);
            TextSearchScreen.getInstance().setSearchTask(selectionHelper);

            TextSearchScreen.getInstance().ignoreTextChange = false;
            TextSearchScreen.getInstance().show(getCanvas());
        } else if (key.equals("send_SMS")) {
            // Selection mode is switched on here only on pointer devices; on other devices it is
            // reached through the separate "do_select" command.
            contentList.setShareMode(true);
            if (AppSettings.getInstance().hasPointerEvents)
                contentList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("do_select")) {
            contentList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("cancel")) {
            contentList.setShareMode(false);
            contentList.setSelectionMode(false);
            contentList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("send")) {
            // An empty selection shows an alert and stops. Otherwise the SMS text is the selected
            // text followed by the normalized localized "url" string.
            String inputText = contentList.getSelectedText(true);
            if (inputText.length() <= 0) {
                AlertDialog.showAlert(Localization.getString("not_Selected"), 1);
                return;
            }
            ItemListScreen.getInstance().smsText = contentList.getSelectedText(true) + StringUtil.normalize(Localization.getString("url"));
            ItemListScreen.getInstance().show(getCanvas());
        } else if (key.equals("close") || key.equals("return")) {
            detach();
        }
    }

    /**
     * The list listener is cleared when the form is hidden. The cast chooses the SelectionListener
     * overload of setListener for the null argument.
     */
    protected void hideNotify() {
        super.hideNotify();
        contentList.setListener((SelectionListener) null);
    }

    /**
     * Resets side 3 offset to minus one line height minus one, replacing the larger value set when
     * a search opens.
     */
    protected void prepare() {
        super.prepare();
        int offset = -AppSettings.getInstance().lineHeight - 1;
        setOffset((byte) 3, offset);
    }

    /**
     * Bounds come from the main screen first, and the scroll bar and list are then placed inside
     * them. Layout modes 0 and 1 run right to left; mode 2 runs left to right. Any other mode
     * matches no case and keeps the previous placement.
     */
    protected void onLayout() {
        super.onLayout();
        MainScreen.getInstance().adjustBounds(this);

        // The list gives up a strip as wide as the scroll thumb on one side, and the bar fills
        // that strip. For example, an 8 px thumb leaves the list 8 px narrower.
        int scrollWidth = SkinRegistry.getResource("scroll_thumb").getWidth();

        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                scrollBar.setFlags(4, 16, 4, 32);
                scrollBar.setOffsets(0, 0, scrollWidth, 0);

                contentList.setRtl(true);
                contentList.setOffsets(scrollWidth, 0, 0, 0);
                break;

            case 2:
                scrollBar.setFlags(8, 16, 8, 32);
                scrollBar.setOffsets(-scrollWidth, 0, 0, 0);

                contentList.setRtl(false);
                contentList.setOffsets(0, 0, -scrollWidth, 0);
                break;
        }

        // One scroll step equals the primary font's height, so each step moves by about one text
        // line.
        contentList.setStepSize(AppSettings.getInstance().primaryFont.getHeight());
    }

    /**
     * Always returns a NodeList, even when reading fails, because the stream parser logs IO errors
     * and keeps the nodes added so far.
     */
    public static NodeList parseXml(String fileName, ParagraphLayout defaultLayout, Font defaultFont) {
        NodeList nodeList = new NodeList();
        Reader prs = new StreamReader(new StreamSource(fileName));
        parseXmlStream(prs, defaultLayout, defaultFont, nodeList);
        try {
            prs.close();
        } catch (IOException e) {
        }
        return nodeList;
    }

    /**
     * Reads events until the reader returns null or a type 8 token. Only opening, closing and text
     * tokens change state.
     */
    private static NodeList parseXmlStream(Reader prs, ParagraphLayout defaultLayout, Font defaultFont, NodeList nodeList) {
        try {
            Page currentNode = null;
            XmlAttribute styleAtr;
            XmlReader reader = new XmlReader(prs);
            XmlToken token;
            ParagraphLayout elementLayout;
            Font font;
            // Tag and attribute names are prepared once before the loop and then compared with
            // equals for each token.
            String rootTagName = StringUtil.normalize("");
            String titleTagName = StringUtil.format("title");
            String headerTagName = StringUtil.normalize("");
            String defaultTagName = StringUtil.normalize("");
            String imgTagName = StringUtil.format("img");
            String styleName = StringUtil.format("style");
            String refName = StringUtil.format("ref");

            // Each entry is an element's font merged with its parent's. For example, an outer
            // element pushes merge(fontA, default), a nested one pushes merge(fontB, that result),
            // text inside uses the nested result, and the nested closing tag pops back to the
            // outer font.
            Stack fontStack = new Stack();
            Font parentFont;
            String text;

            // Lenient mode and skipping ignorable content both happen before the first event is
            // read.
            reader.setLenient(true);
            reader.skipIgnorable();
            do {
                // These per-token values are cleared so that nothing carries over from the
                // previous token.
                font = null;
                styleAtr = null;
                parentFont = null;
                text = null;
                token = reader.nextEvent();
                switch (token.getType()) {
                    case 64: // opening tag
                        styleAtr = token.getAttribute(styleName);
                        // A page's layout is looked up by its style attribute, or by its tag name
                        // when there is none, and falls back to the given default layout.
                        if (token.getName().equals(titleTagName) || token.getName().equals(rootTagName)) {
                            if (styleAtr != null) {
                                elementLayout = ResourceFactory.getParagraphLayout(styleAtr.getValue());
                            } else {
                                elementLayout = ResourceFactory.getParagraphLayout(token.getName());
                            }
                            if (elementLayout == null) {
                                elementLayout = defaultLayout;
                            }
                            currentNode = nodeList.addNode(elementLayout);
                        }
                        if (token.getName().equals(headerTagName)) {
                            font = ResourceFactory.getFont("header");
                        } else if (token.getName().equals(defaultTagName)) {
                            font = ResourceFactory.getFont("");
                        } else if (token.getName().equals(imgTagName)) {
                            // The ref attribute names an image under "/files/". It is added only
                            // once a page node exists.
                            styleAtr = token.getAttribute(refName);
                            if (styleAtr != null && currentNode != null) {
                                currentNode.addImage("/files/" + StringUtil.normalize(styleAtr.getValue()), 0);
                            }
                        }
                        if (font == null) {
                            if (styleAtr != null) {
                                font = ResourceFactory.getFont(styleAtr.getValue());
                            } else {
                                font = ResourceFactory.getFont(token.getName());
                            }
                        }
                        // At depth zero the parent is the default font passed in.
                        if (!fontStack.isEmpty()) {
                            parentFont = (Font) fontStack.peek();
                        } else {
                            parentFont = defaultFont;
                        }
                        fontStack.addElement(ResourceFactory.mergeFont(font, parentFont, true));
                        break;
                    case 16: // closing tag
                        // The pop is guarded, so a closing tag with no matching opening does not
                        // empty the stack further.
                        if (!fontStack.isEmpty()) {
                            fontStack.pop();
                        }
                        break;
                    case 128: // text
                        // Text before the first page node is dropped.
                        if (currentNode != null) {
                            parentFont = (Font) fontStack.peek();
                            text = token.getText();
                            currentNode.addText(text, parentFont, null);
                        }
                        break;
                }

            } while (token != null && token.getType() != 8);
        } catch (IOException ex) {
            // An IO error ends parsing; it is logged, and the partial list is returned.
            PersiaMidlet.logException("XMLParser", ex);
        } finally {
            if (prs != null) {
                try {
                    prs.close();
                } catch (IOException e) {
                }
            }
        }
        return nodeList;
    }

    public void setTitle(String title) {
        this.title = title;
        MainScreen.getInstance().updateTitleLayout();
    }

    /**
     * setModel is skipped when the same provider is already shown, so choosing it again leaves the
     * list untouched.
     */
    public void setSelectedItem(EntryProvider item) {
        if (contentList.getModel() != item)
            contentList.setModel(item, true);
    }

}
