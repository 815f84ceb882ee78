package unnamed;

import dom.XmlAttribute;
import event.ActionListener;
import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import markup.XmlToken;
import app.model.EntryProvider;
import app.model.NodeList;
import persiasoft.microedition.midlet.Localization;
import persiasoft.microedition.midlet.PersiaMidlet;
import selection.SelectionHelper;
import selection.SelectionListener;
import app.style.SkinRegistry;
import stream.StreamReader;
import stream.StreamSource;
import text.Font;
import text.FontRef;
import text.Page;
import text.ResourceFactory;
import text.Selection;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import ui.TextSource;
import util.StringUtil;
import xml.XmlReader;

// form that shows parsed content, with text search and SMS sending
public final class ContentForm extends Panel implements ActionListener, TextSource {
    private static ContentForm instance;

    private String title;

    private ScrollBar scrollBar;

    private ListView inputList;

    private SelectionHelper selectionHelper;

    public static ContentForm getInstance() {
        if (instance == null)
            instance = new ContentForm();
        return instance;
    }

    private ContentForm() {
        setBackgroundImage("layout_bg");

        scrollBar = new ScrollBar(false);
        scrollBar.setBackgroundImage("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        addWidget(scrollBar);

        inputList = new ListView(null, scrollBar);
        inputList.setScrollable(false);
        inputList.setListener(this);
        inputList.setInputEnabled(false);

        addWidget(inputList);
        inputList.isReady();

        selectionHelper = new SelectionHelper();
    }

    public String getLabel() {
        return getSubtitle();
    }

    public String getSubtitle() {
        if (inputList.isEditing())
            return "cancel";
        return isTopLevel() ? "close" : "return";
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

    public void onCommand(Object sender, String key) {
        inputList.stopFling();
        if (key.equals("search") || key.equals("search_text")) {
            Selection selection = inputList.getSelection();
            inputList.setSelection(selection.startIndex, inputList.getPosition(selection.startIndex, selection.endIndex), (byte) 2);
            selectionHelper.attach(inputList, TextSearchScreen.getInstance());

            int offset = -AppSettings.getInstance().lineHeight - TextSearchScreen.getInstance().getPanelOffset();
            setOffset((byte) 3, offset);

            TextSearchScreen.getInstance().progressBar.setVisible(true);
            TextSearchScreen.getInstance().setSearchTask(selectionHelper);

            TextSearchScreen.getInstance().ignoreTextChange = false;
            TextSearchScreen.getInstance().show(getCanvas());
        } else if (key.equals("send_SMS")) {
            inputList.setInputEnabled(true);
            if (AppSettings.getInstance().hasPointerEvents)
                inputList.setSelectMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("do_select")) {
            inputList.setSelectMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("cancel")) {
            inputList.setInputEnabled(false);
            inputList.setSelectMode(false);
            inputList.cancelEdit();
            MainScreen.getInstance().updateMenuItems();
        } else if (key.equals("send")) {
            String inputText = inputList.getInputText(true);
            if (inputText.length() <= 0) {
                AlertDialog.showAlert(Localization.getString("not_Selected"), 1);
                return;
            }
            ItemListScreen itemList = ItemListScreen.getInstance();
            itemList.shareText = inputList.getInputText(true) + StringUtil.encode(Localization.getString("url"));
            ItemListScreen.getInstance().show(getCanvas());
        } else if (key.equals("close")) {
            dismiss();
        }
    }

    protected void hideNotify() {
        super.hideNotify();
        inputList.setListener((SelectionListener) null);
    }

    protected void prepare() {
        super.prepare();
        int offset = -AppSettings.getInstance().lineHeight - 1;
        setOffset((byte) 3, offset);
    }

    protected void onShow() {
        super.onShow();
        MainScreen.getInstance().adjustBounds(this);

        int scrollWidth = SkinRegistry.getResource("scroll_thumb").getWidth();

        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                scrollBar.setFlags(4, 16, 4, 32);
                scrollBar.setBounds(0, 0, scrollWidth, 0);

                inputList.setSelectable(true);
                inputList.setBounds(scrollWidth, 0, 0, 0);
                break;

            case 2:
                scrollBar.setFlags(8, 16, 8, 32);
                scrollBar.setBounds(scrollWidth, 0, 0, 0);

                inputList.setSelectable(false);
                inputList.setBounds(0, 0, scrollWidth, 0);
                break;
        }

        inputList.setStepSize(AppSettings.getInstance().primaryFont.getLineHeight());
    }

    public static NodeList parseXml(String fileName, FontRef defaultFontRef, Font defaultFont) {
        NodeList nodeList = new NodeList();
        Reader prs = new StreamReader(new StreamSource(fileName));
        parseXmlStream(prs, defaultFontRef, defaultFont, nodeList);
        try {
            prs.close();
        } catch (IOException e) {
        }
        return nodeList;
    }

    private static NodeList parseXmlStream(Reader prs, FontRef defaultFontRef, Font defaultFont, NodeList nodeList) {
        try {
            Page currentNode = null;
            XmlAttribute styleAtr;
            XmlReader reader = new XmlReader(prs);
            XmlToken token;
            FontRef fontRef;
            Font font;
            String rootTagName = StringUtil.normalize("");
            String titleTagName = StringUtil.normalize("title");
            String headerTagName = StringUtil.normalize("");
            String defaultTagName = StringUtil.normalize("");
            String imgTagName = StringUtil.normalize("img");
            String styleName = StringUtil.normalize("style");
            String refName = StringUtil.normalize("ref");

            Stack fontStack = new Stack();
            Font parentFont;
            String text;

            reader.setIgnoreWhitespace(true);
            reader.start();
            do {
                font = null;
                styleAtr = null;
                parentFont = null;
                text = null;
                token = reader.readToken();
                switch (token.getType()) {
                    case 64: // opening tag
                        styleAtr = token.getAttribute(styleName);
                        if (token.getName().equals(titleTagName) || token.getName().equals(rootTagName)) {
                            if (styleAtr != null) {
                                fontRef = ResourceFactory.getFontRef(styleAtr.getValue());
                            } else {
                                fontRef = ResourceFactory.getFontRef(token.getName());
                            }
                            if (fontRef == null) {
                                fontRef = defaultFontRef;
                            }
                            currentNode = nodeList.addNode(fontRef);
                        }
                        if (token.getName().equals(headerTagName)) {
                            font = ResourceFactory.createFont("header");
                        } else if (token.getName().equals(defaultTagName)) {
                            font = ResourceFactory.createFont("");
                        } else if (token.getName().equals(imgTagName)) {
                            styleAtr = token.getAttribute(refName);
                            if (styleAtr != null && currentNode != null) {
                                currentNode.addImage("/files/" + StringUtil.encode(styleAtr.getValue()), 0);
                            }
                        }
                        if (font == null) {
                            if (styleAtr != null) {
                                font = ResourceFactory.createFont(styleAtr.getValue());
                            } else {
                                font = ResourceFactory.createFont(token.getName());
                            }
                        }
                        if (!fontStack.isEmpty()) {
                            parentFont = (Font) fontStack.peek();
                        } else {
                            parentFont = defaultFont;
                        }
                        fontStack.addElement(ResourceFactory.createChild(font, parentFont, true));
                        break;
                    case 16: // closing tag
                        if (currentNode != null && !fontStack.isEmpty()) {
                            fontStack.pop();
                        }
                        break;
                    case 128: // text
                        if (currentNode != null) {
                            parentFont = (Font) fontStack.peek();
                            text = token.getText();
                            currentNode.addText(text, parentFont, null);
                        }
                        break;
                }

            } while (token != null && token.getType() != 8);
        } catch (IOException ex) {
            PersiaMidlet.logError("XMLParser", ex);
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

    public void setSelectedItem(EntryProvider item) {
        if (inputList.getSelectedEntry() != item)
            inputList.setEntry(item, true);
    }

}
