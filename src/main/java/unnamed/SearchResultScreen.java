package unnamed;

import java.io.IOException;

import event.ActionListener;
import persiasoft.microedition.midlet.Localization;
import resource.PageRecord;
import resource.ResourceFactory;
import search.SearchEngine;
import app.style.Point;
import app.style.SkinRegistry;
import text.StringUtil;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollArea;
import app.ui.ScrollBar;
import ui.SearchField;
import app.ui.TextLabel;
import app.ui.TextLabel2;
import app.ui.Widget;
import app.util.ListenerRegistry;

/**
 * Search screen: a query field on top and a list of matching verses below; it shares its singleton
 * and drag-preview logic with the reading screen.
 */
public final class SearchResultScreen extends Panel implements ActionListener, KeyListener {

    private static SearchResultScreen instance;

    // parent screen should receive focus when closing this screen
    Panel parentScreen;

    private ItemIndex searchResults;
    private ListView pageList;
    private TextLabel2 messageBox;
    private ScrollBar scrollBar;
    private int thumbWidth;
    private ScrollArea progressBar;
    private SearchField searchField;
    private TextLabel hintLabel;
    private SearchEngine searchEngine;
    private int scrollOrigin;
    private int currentMatchIndex;

    public static SearchResultScreen getInstance() {
        if (instance == null) {
            instance = new SearchResultScreen();
        }
        return instance;
    }

    private SearchResultScreen() {
        setBackground("layout_bg");

        // Progress bar and search field take the same first row.
        progressBar = new ScrollArea(null, "prgrs_fg", 0);
        progressBar.setAlignFlags((byte) 3, 16);
        addChild(progressBar);

        searchField = new SearchField();
        searchField.setCircular(true);
        searchField.setFont(ResourceFactory.getFont("edit"));
        searchField.setBackground("edit_search");
        searchField.setPadding(2, 0, 2, 0);
        searchField.setInputMode(AppSettings.getInstance().createInputMode(
                AppSettings.getInstance().modeToFlag(0)));
        searchField.setActionListener(this);
        searchField.setAlignFlags((byte) 3, 16);
        addChild(searchField);
        searchField.setFocusable();

        hintLabel = new TextLabel(ResourceFactory.getFont("small"));
        addChild(hintLabel);
        // The hint is added both to the panel and to the field so it draws inside the field.
        searchField.addChild(hintLabel);
        hintLabel.setAlignFlags((byte) 3, 16);

        searchResults = new ItemIndex();

        pageList = new ListView();
        pageList.setWrapAround(true);
        pageList.setCircular(true);
        pageList.setShowMarker(false).setVisible(false);
        pageList.setFocusImage("q_focus");
        pageList.setMarkFocusImage("q_markFocus");
        pageList.setActionListener(this);
        pageList.setModel(searchResults, true);
        pageList.setItemSource(searchResults);
        pageList.setScrollable(false);
        addChild(pageList);

        scrollBar = new ScrollBar(false);
        scrollBar.setBackground("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        addChild(scrollBar);
        pageList.setScrollBar(false, scrollBar);
        scrollBar.setOwner(pageList);
        scrollBar.setListener(this);

        messageBox = new TextLabel2();
        messageBox.setFont(ResourceFactory.getFont("default"));
        messageBox.setBackground("message_bg");
        messageBox.setVisible(false);
        addChild(messageBox);

        // When the index cannot be opened the engine stays null; the "search" command still calls
        // it.
        try {
            searchEngine = new SearchEngine("/dat03/");
        } catch (IOException e) {
            AlertDialog.showProgress(Localization.getString("search_disable"));
            searchEngine = null;
        }

        applyLayout();
    }

    private void applyLayout() {
        MainScreen.getInstance().addListener(this);

        thumbWidth = SkinRegistry.getResource("scroll_thumb").
                getWidth();

        // The negative right offset sizes the field relative to the right edge, two pixels in from
        // it.
        searchField.setOffsets(2, 0, -2,
                AppSettings.getInstance().lineHeight);
        progressBar.setOffsets(2, 0, -2,
                AppSettings.getInstance().lineHeight);

        int searchIconSize = SkinRegistry.getResource("lens").
                getWidth();

        // The hint starts past the lens icon, e.g. a 16-pixel icon gives an x offset of 19.
        hintLabel.setOffsets(2 + searchIconSize + 1, 0,
                -3, AppSettings.getInstance().lineHeight);
        searchField.setSelectable(true);
        searchField.setDirection((byte) 2);
        hintLabel.setSelectable(true, (byte) 1);
        progressBar.setStepSize((byte) 1);

        // The list and scroll bar start below the search row plus a 2-pixel gap.
        pageList.setOffsets(0, AppSettings.getInstance().lineHeight + 2, 0, 0);
        scrollBar.setMargins(4, 16, 4, 32);
        scrollBar.setOffsets(0, AppSettings.getInstance().lineHeight + 2, thumbWidth, 0);
        messageBox.setMargins(4, 16, 4, 16);

        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                setFullScreen(true);
                pageList.setSelectable(true);
                break;
            case 2:
                setFullScreen(true);
                pageList.setSelectable(true);
                // Layout 2 drops the 2-pixel gap that the other layouts keep below the search row.
                pageList.setOffsets(0, AppSettings.getInstance().lineHeight, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public String getLabel() {
        return "search";
    }

    @Override
    public String getSubtitle() {
        if (!pageList.isSelectionMode()) {
            return "back";
        } else {
            return "cancel";
        }
    }

    @Override
    public String getDescription() {
        if (!pageList.isSelectionMode()) {
            if (searchResults.size() > 0) {
                return "search_menu";
            } else {
                return "search_menu_empty";
            }
        } else {
            if (!pageList.isSelectionComplete()) {
                return "do_select";
            } else {
                return "send";
            }
        }
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public String getTitle() {
        return Localization.getString("search");
    }

    @Override
    public String getLeftLabel() {
        return "left";
    }

    @Override
    public String getRightLabel() {
        return "right";
    }

    @Override
    public void handleCommand(Object sender, String command) {
        this.pageList.resetHighlight();

        if (command.equals("left")) {
            if (AppSettings.isTextLayout(AppSettings.getInstance().layoutMode)) {
                nextPage();
            } else {
                prevPage();
            }
        } else if (command.equals("right")) {
            if (AppSettings.isTextLayout(AppSettings.getInstance().layoutMode)) {
                prevPage();
            } else {
                nextPage();
            }
        } else if (command.equals("search")) {
            String searchPrefix;

            // The same command toggles the screen: with results shown it clears them and returns
            // focus to the field; with none it runs the query.
            if (searchResults.size() != 0) {
                searchPrefix = "";
                searchResults.setData(searchPrefix, null);
                pageList.setRedraw(true);

                searchField.clear();
                searchField.setFocusable();
                MainScreen.getInstance().relayout();

            } else {
                // Digits and text are normalized so typed variants match the index; a query that
                // is empty after trimming does nothing.
                searchPrefix = String.valueOf(StringUtil.normalizeDigits(searchField.getText()));
                searchPrefix = StringUtil.normalize(searchPrefix).trim();
                if (searchPrefix.length() <= 0) {
                    return;
                }

                AlertDialog.showProgress(Localization.getString("wait"));
                try {
                    // Only the first result row is used as the list of matching ids.
                    short[][] res = searchEngine.search(searchPrefix);
                    if (res != null) {
                        // The raw field text, not the normalized query, is kept as the label for
                        // the results.
                        searchResults.setData(searchField.getText(), res[0]);
                        pageList.setFocusable();
                    }
                } catch (IOException e) {
                    // A read failure leaves an empty result, which the finally block reports as
                    // "not found".
                    searchResults.setData("", null);
                    searchField.setFocusable();
                } finally {
                    // The progress dialog is always dismissed and the layout refreshed, whether or
                    // not the search succeeded.
                    AlertDialog.end();
                    pageList.setRedraw(true);
                    if (searchResults.size() == 0) {
                        AlertDialog.showAlert(Localization.getString("not_found"), 1);
                    }
                    MainScreen.getInstance().relayout();
                }
            }

        } else if (command.equals("display")) {
            // Result ids are global ayah numbers, so they go straight to goToIndex.
            QuranPageScreen.getInstance().goToIndex(
                    searchResults.getId(pageList.getCurrentIndex()));
            QuranPageScreen.getInstance().addListener(MainScreen.getInstance());
        } else if (command.equals("back")) {
            // With no recorded parent, "back" goes to the index menu.
            if (parentScreen != null) {
                parentScreen.addListener(MainScreen.getInstance());
            } else {
                IndexMenuScreen.getInstance().addListener(MainScreen.getInstance());
            }
        } else if (command.equals("trans_flip")) {
            int idx = pageList.getCurrentIndex();

            // force the page to rebuild since it's changed
            pageList.setRedraw(true);
            pageList.moveTo(idx, (byte) 1);
        } else if (command.equals("commentry")) {
            // show the same location in commentry book
            if (!AppSettings.getInstance().hasCommentary) {
                AlertDialog.showAlert(Localization.getString("no_commentry"),
                        1);
                return;
            }

            // Ids here are already global, so no sura conversion is needed, unlike the reading
            // screen.
            int commLocalAya = searchResults.getId(pageList.getCurrentIndex());

            PageRecord pos = QuranData.getInstance().getPageRecord(commLocalAya);

            if (pos != null) {
                BookScreen.getInstance().goToPosition(
                        pos.page,
                        pos.offset);
                AlertDialog.showProgress(Localization.getString("wait"));
                BookScreen.getInstance().show(getCanvas());
                AlertDialog.end();
            }
        } else if (command.equals("bookmark_flip")) {
            // Toggled by global id, since results span several suras.
            BookmarkSet.getInstance().toggle(searchResults.getId(
                    pageList.getCurrentIndex()));
            boolean bookmarked = pageList.isBookmarked(
                    pageList.getCurrentIndex());
            pageList.setWrapAround(bookmarked);
        } else if (command.equals("keyboard")) {
            // Type 0 opens the keyboard in its first input mode; the entered text comes back
            // through "keyboard_input".
            KeyboardScreen.getInstance().openForInput(getCanvas(),
                    0, searchField.getText(), this);
        } else if (command.equals("keyboard_input")) {
            KeyboardScreen k = KeyboardScreen.getInstance();
            searchField.setText(k.inputField.getText());
            // Entering text from the keyboard starts a search at once.
            SearchResultScreen.this.handleCommand(this, "search");
        } else if (command.equals("send_SMS")) {
            pageList.setScrollable(true);
            if (AppSettings.getInstance().hasPointerEvents) {
                pageList.setSelectionMode(true);
            }
            MainScreen.getInstance().relayout();
        } else if (command.equals("do_select")) {
            pageList.setSelectionMode(true);
            MainScreen.getInstance().relayout();
        } else if (command.equals("cancel")) {
            pageList.setScrollable(false);
            pageList.setSelectionMode(false);
            pageList.clearSelection();
            MainScreen.getInstance().relayout();
        } else if (command.equals("send")) {
            String selectedText = pageList.getSelectedText(true);
            if (selectedText.length() > 0) {

                ItemListScreen.getInstance().title =
                        selectedText + StringUtil.normalize(Localization.getString("url"));

                ItemListScreen.getInstance().show(getCanvas());
            } else {
                AlertDialog.showAlert(Localization.getString("not_Selected"),
                        1);
            }
        } else if (command.equals("help")) {
            MainScreen.getInstance().openPage(41, "help");
        }
    }

    public void handleEvent(Widget source, int eventType, int param) {
        if (source == scrollBar) {
            // The same reentrancy guard as the reading screen: nested scroll-bar events skip this
            // handling.
            if (!ListenerRegistry.getInstance().isRegistered(scrollBar)) {

                ListenerRegistry.getInstance().register(scrollBar, -1);

                switch (eventType) {
                    case 3:
                        // content scrolled
                        if (messageBox.isVisible()) {
                            int offsY = scrollBar.getPosition();
                            scrollBar.getStepLarge();
                            int totalHeight = offsY - scrollOrigin;
                            currentMatchIndex = pageList.
                                    getIndexAt(new Point(50, totalHeight), null);
                            // The preview shows the verse reference of the hovered result, not a
                            // plain index.
                            messageBox.setTitle(QuranData.getInstance().
                                    getVerseReference(
                                    searchResults.getId(currentMatchIndex)));
                        }
                        break;

                    // Unlike the reading screen, release does not reset the scroll area.
                    case 16:
                        if (messageBox.isVisible()) {
                            messageBox.setVisible(false);
                            pageList.moveTo(currentMatchIndex,
                                    (byte) 2);
                        }
                        break;

                    case 14: {
                        // drag started: show the verse box beside the thumb
                        // keep the message box inside the scroll bar area
                        int offset = Math.min(scrollBar.getThumbBounds().getHeight(),
                                scrollBar.getPaddedBounds().getHeight()
                                - AppSettings.getInstance().lineHeight);

                        messageBox.setOffsets(thumbWidth, offset,
                                thumbWidth + 150,
                                offset + AppSettings.getInstance().lineHeight);
                        messageBox.setVisible(true);

                        scrollOrigin = scrollBar.getPosition();
                        break;
                    }

                    default:
                        break;
                }

                ListenerRegistry.getInstance().unregister(scrollBar);

            }
        } else if (source == searchField && eventType == 10) {
            handleCommand(this, "keyboard");
        }
        super.handleEvent(source, eventType, param);
    }

    public boolean onKeyPressed(int keyCode) {

        switch (keyCode) {
            case 2:
                if (pageList.isActive() && !pageList.isSelectionMode()) {
                    handleCommand(this, "left");
                    return true;
                }
                break;

            case 5:
                if (pageList.isActive() && !pageList.isSelectionMode()) {
                    handleCommand(this, "right");
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyPressed(keyCode);
    }

    protected void onEnter() {
        super.onEnter();
        applyLayout();
    }

    /**
     * Paging wraps according to the list's circular setting.
     */
    private boolean nextPage() {
        return pageList.moveTo(pageList.getCurrentIndex() + 1,
                (byte) 2);
    }

    private boolean prevPage() {
        return pageList.moveTo(pageList.getCurrentIndex() - 1,
                (byte) 1);
    }
}
