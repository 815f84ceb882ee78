/*
 * Provides a search screen: an input row, which is a text field with a hint label and a progress
 * bar, sits above a result list backed by an ItemIndex whose ids are global ayah numbers. The
 * "search" command either clears existing results or runs the SearchIndex over the normalized
 * field text and loads the first result row into the list. Results can be opened in
 * QuranPageScreen, mapped to commentary, bookmarked or shared by SMS through the same share-mode
 * steps as the page screen. Dragging the scroll bar shows a label with the verse reference under
 * the thumb, and layout comes from the shared AppSettings on every prepare.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import java.io.IOException;

import callback.ActionListener;
import persiasoft.microedition.midlet.Localization;
import app.text.ResourceFactory;
import app.search.SearchIndex;
import app.style.Point;
import app.style.SkinRegistry;
import app.util.StringUtil;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ProgressBar;
import app.ui.ScrollBar;
import app.ui.InputField;
import app.ui.TextLabel;
import app.ui.MessageLabel;
import app.ui.Widget;
import app.util.ListenerRegistry;

public final class SearchResultScreen extends Panel implements ActionListener, MenuEntry {

    private static SearchResultScreen instance;

    // parent screen should receive focus when closing this screen
    Panel parentScreen;

    /**
     * Serves as both the list model and its item source; each id is a global ayah number, used
     * without conversion by "display", "commentry" and "bookmark_flip".
     */
    private ItemIndex searchResults;
    private ListView pageList;
    private MessageLabel messageBox;
    private ScrollBar scrollBar;
    private int thumbWidth;
    private ProgressBar progressBar;
    private InputField searchField;
    private TextLabel hintLabel;
    /**
     * Null when the index could not be opened; "search" checks for this before every query.
     */
    private SearchIndex searchEngine;
    private int scrollOrigin;
    /**
     * Result index under the thumb during a drag, applied when the drag ends.
     */
    private int currentMatchIndex;

    public static SearchResultScreen getInstance() {
        if (instance == null) {
            instance = new SearchResultScreen();
        }
        return instance;
    }

    private SearchResultScreen() {
        setSkinKey("layout_bg");

        progressBar = new ProgressBar(null, "prgrs_fg", 0);
        progressBar.setFlag((byte) 3, 16);
        addItem(progressBar);

        searchField = new InputField();
        searchField.setActive(true);
        searchField.setFont(ResourceFactory.getFont("edit"));
        searchField.setSkinKey("edit_search");
        searchField.setBoundsPadding(2, 0, 2, 0);
        // keyboardModeFor(0) always returns 0, so the field uses the "farsi" repeater whatever the
        // saved layout is.
        searchField.setKeyRepeater(AppSettings.getInstance().createInputMode(
                AppSettings.getInstance().keyboardModeFor(0)));
        searchField.addListener(this);
        searchField.setFlag((byte) 3, 16);
        addItem(searchField);
        // The field holds focus at start, so typing goes to the query until results move focus to
        // the list.
        searchField.takeFocus();

        hintLabel = new TextLabel(ResourceFactory.getFont("small"));
        addItem(hintLabel);
        searchField.setHintLabel(hintLabel);
        hintLabel.setFlag((byte) 3, 16);

        searchResults = new ItemIndex();

        pageList = new ListView();
        pageList.setMarkFocus(true);
        pageList.setCircular(true);
        pageList.getBar(false).setVisible(false);
        pageList.setFocusImage("q_focus");
        pageList.setMarkFocusImage("q_markFocus");
        pageList.setListener(this);
        pageList.setModel(searchResults, true);
        pageList.setItemSource(searchResults);
        pageList.setShareMode(false);
        addItem(pageList);

        scrollBar = new ScrollBar(false);
        scrollBar.setSkinKey("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        addItem(scrollBar);
        pageList.setBar(false, scrollBar);
        // The list is detached from the bar here and is not reattached in this file, so bar events
        // reach the list only through this screen's onEvent.
        scrollBar.removeListener(pageList);
        scrollBar.addListener(this);

        messageBox = new MessageLabel();
        messageBox.setFont(ResourceFactory.getFont("default"));
        messageBox.setSkinKey("message_bg");
        messageBox.setVisible(false);
        addItem(messageBox);

        // When the index cannot be opened the engine stays null; the "search" command then repeats
        // this alert.
        try {
            searchEngine = new SearchIndex("/dat03/");
        } catch (IOException e) {
            AlertDialog.showAlert(Localization.getString("search_disable"), 1);
            searchEngine = null;
        }

        applyLayout();
    }

    private void applyLayout() {
        MainScreen.getInstance().adjustBounds(this);

        thumbWidth = SkinRegistry.getResource("scroll_thumb").
                getWidth();

        // The field and the progress bar share one row, lineHeight tall and inset 2 pixels on each
        // side.
        searchField.setOffsets(2, 0, -2,
                AppSettings.getInstance().lineHeight);
        progressBar.setOffsets(2, 0, -2,
                AppSettings.getInstance().lineHeight);

        int searchIconSize = SkinRegistry.getResource("lens").
                getWidth();

        // The hint starts after the lens icon; for example, a 16-pixel lens puts its left edge at
        // 2 + 16 + 1 = 19.
        hintLabel.setOffsets(2 + searchIconSize + 1, 0,
                -3, AppSettings.getInstance().lineHeight);
        searchField.setRtl(true);
        searchField.setAlignment((byte) 2);
        hintLabel.setWrapping(true, (byte) 1);
        progressBar.setAlignFlags((byte) 1);

        // The list and the bar start 2 pixels below the input row.
        pageList.setOffsets(0, AppSettings.getInstance().lineHeight + 2, 0, 0);
        scrollBar.setFlags(4, 16, 4, 32);
        scrollBar.setOffsets(0, AppSettings.getInstance().lineHeight + 2, thumbWidth, 0);
        messageBox.setFlags(4, 16, 4, 16);

        // All three known layouts set right-to-left here; layout 2 also moves the list up by 2
        // pixels, to exactly one line below the top.
        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1:
                setRtl(true);
                pageList.setRtl(true);
                break;
            case 2:
                setRtl(true);
                pageList.setRtl(true);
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
        if (!pageList.isShareMode()) {
            return "back";
        } else {
            return "cancel";
        }
    }

    /**
     * Outside share mode the menu depends on whether there are results; in share mode it follows
     * the selection state, as on the page screen.
     */
    @Override
    public String getDescription() {
        if (!pageList.isShareMode()) {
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
    public void onCommand(Object sender, String command) {
        this.pageList.stopFling();

        if (command.equals("left")) {
            if (AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode)) {
                nextPage();
            } else {
                prevPage();
            }
        } else if (command.equals("right")) {
            if (AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode)) {
                prevPage();
            } else {
                nextPage();
            }
        } else if (command.equals("search")) {
            String searchPrefix;

            // With results present, "search" works as a reset: it empties the list, clears the
            // field, returns focus to it and refreshes the menus.
            if (searchResults.size() != 0) {
                searchPrefix = "";
                searchResults.setData(searchPrefix, null);
                pageList.setRedraw(true);

                searchField.clear();
                searchField.takeFocus();
                MainScreen.getInstance().updateMenuItems();

            } else {
                // The text is normalized twice and trimmed; a blank query returns silently, before
                // the engine check.
                searchPrefix = String.valueOf(StringUtil.normalize(searchField.getText()));
                searchPrefix = StringUtil.normalize(searchPrefix).trim();
                if (searchPrefix.length() <= 0) {
                    return;
                }
                if (searchEngine == null) {
                    AlertDialog.showAlert(Localization.getString("search_disable"), 1);
                    return;
                }

                AlertDialog.showMessage(Localization.getString("wait"));
                try {
                    // Only the first row of the engine's result is used; a null result leaves the
                    // list empty, so the block below shows "not_found".
                    short[][] res = searchEngine.search(searchPrefix);
                    if (res != null) {
                        searchResults.setData(searchField.getText(), res[0]);
                        pageList.takeFocus();
                    }
                } catch (IOException e) {
                    searchResults.setData("", null);
                    searchField.takeFocus();
                } finally {
                    AlertDialog.end();
                    pageList.setRedraw(true);
                    if (searchResults.size() == 0) {
                        AlertDialog.showAlert(Localization.getString("not_found"), 1);
                    }
                    MainScreen.getInstance().updateMenuItems();
                }
            }

        } else if (command.equals("display")) {
            // Opens the page screen at the selected global ayah, which goToIndex splits into sura
            // and ayah.
            QuranPageScreen.getInstance().goToIndex(
                    searchResults.getId(pageList.getSelectedIndex()));
            QuranPageScreen.getInstance().show(MainScreen.getInstance());
        } else if (command.equals("back")) {
            // Returns to the screen that opened the search when one was recorded, otherwise to the
            // index menu.
            if (parentScreen != null) {
                parentScreen.show(MainScreen.getInstance());
            } else {
                IndexMenuScreen.getInstance().show(MainScreen.getInstance());
            }
        } else if (command.equals("trans_flip")) {
            int idx = pageList.getSelectedIndex();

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

            // The result id is already a global ayah, so it goes straight to the page record
            // lookup.
            int commentaryAyah = searchResults.getId(pageList.getSelectedIndex());

            PageRecord pos = QuranData.getInstance().getPageRecord(commentaryAyah);

            if (pos != null) {
                BookScreen.getInstance().goToPosition(
                        pos.book,
                        pos.offset);
                AlertDialog.showMessage(Localization.getString("wait"));
                BookScreen.getInstance().show(getCanvas());
                AlertDialog.end();
            }
        } else if (command.equals("bookmark_flip")) {
            BookmarkSet.getInstance().toggle(searchResults.getId(
                    pageList.getSelectedIndex()));
            // The list reads the mark from the bookmark set when it paints the result.
            pageList.repaintBounds();
        } else if (command.equals("keyboard")) {
            // Opens the on-screen keyboard in mode 0 with the current query; the keyboard reports
            // back to this screen with "keyboard_input".
            KeyboardScreen.getInstance().openForInput(getCanvas(),
                    0, searchField.getText(), this);
        } else if (command.equals("keyboard_input")) {
            // Copies the keyboard text into the field and then runs the "search" branch, which
            // searches only when the result list is empty.
            searchField.setTitle(KeyboardScreen.getInstance().inputField.getText());
            onCommand(this, "search");
        } else if (command.equals("send_SMS")) {
            pageList.setShareMode(true);
            if (AppSettings.getInstance().hasPointerEvents) {
                pageList.setSelectionMode(true);
            }
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("do_select")) {
            pageList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("cancel")) {
            pageList.setShareMode(false);
            pageList.setSelectionMode(false);
            pageList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("send")) {
            String selectedText = pageList.getSelectedText(true);
            if (selectedText.length() > 0) {

                ItemListScreen.getInstance().smsText =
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

    public void onEvent(Widget source, int eventType, int param) {
        if (source == scrollBar) {
            // The ListenerRegistry guard works as on the page screen: nested events from the bar
            // are ignored until the current one is handled.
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
                            // The label shows the verse reference for the result under the thumb,
                            // instead of a plain index.
                            messageBox.setTitle(QuranData.getInstance().
                                    getVerseReference(
                                    searchResults.getId(currentMatchIndex)));
                        }
                        break;

                    case 16:
                        // Unlike the page screen, the list is not reattached to the bar here.
                        if (messageBox.isVisible()) {
                            messageBox.setVisible(false);
                            pageList.moveTo(currentMatchIndex,
                                    (byte) 2);
                        }
                        break;

                    case 14: {
                        // drag started: show the verse box beside the thumb
                        // keep the message box inside the scroll bar area
                        int offset = Math.min(scrollBar.getThumbBounds().bottom(),
                                scrollBar.getPaddedBounds().bottom()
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
            onCommand(this, "keyboard");
        }
        super.onEvent(source, eventType, param);
    }

    public boolean onKeyPressed(int keyCode) {

        switch (keyCode) {
            case Canvas.LEFT:
                // Page keys act only when the list is active and not sharing; otherwise the keys
                // fall through to the base panel, such as for the field.
                if (pageList.isActive() && !pageList.isShareMode()) {
                    onCommand(this, "left");
                    return true;
                }
                break;

            case Canvas.RIGHT:
                if (pageList.isActive() && !pageList.isShareMode()) {
                    onCommand(this, "right");
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyPressed(keyCode);
    }

    protected void prepare() {
        super.prepare();
        // Layout is re-applied on every entry so changes to the saved layout or line height take
        // effect.
        applyLayout();
    }

    /**
     * Moves the selection by one result; prevPage passes a different direction flag.
     */
    private boolean nextPage() {
        return pageList.moveTo(pageList.getSelectedIndex() + 1,
                (byte) 2);
    }

    private boolean prevPage() {
        return pageList.moveTo(pageList.getSelectedIndex() - 1,
                (byte) 1);
    }
}
