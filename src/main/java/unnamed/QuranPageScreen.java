/*
 * Shows one sura as a list of ayahs backed by a BookPageCache whose bookId is the current sura.
 * Soft keys and menu commands route through onCommand: page turns that follow the layout's text
 * direction, jumps to the sura list, commentary, search and verse entry, bookmark toggling, and a
 * share flow that moves the list through share mode, selection mode and "send". A drag on the
 * scroll bar shows a floating label with the ayah number under the thumb and jumps there when the
 * drag ends. Layout values come from the shared AppSettings and are re-applied on every prepare.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import app.ui.AlertDialog;
import app.ui.Button;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.MessageLabel;
import app.ui.Widget;
import app.effect.SlideEffect;
import callback.ActionListener;
import persiasoft.microedition.midlet.Localization;
import app.style.Colors;
import app.style.Point;
import app.style.SkinRegistry;
import app.util.StringUtil;
import app.util.ListenerRegistry;
import app.text.ResourceFactory;

public final class QuranPageScreen extends Panel implements CommandProvider, ActionListener, MenuEntry {

    private static QuranPageScreen instance;

    /**
     * Model for pageList; its bookId is the sura number used for titles, bookmarks and commentary
     * lookups.
     */
    private BookPageCache pageText;
    private ListView pageList;
    private MessageLabel messageBox;
    private ScrollBar scrollBar;
    /**
     * Width of the scroll thumb image, cached in applyLayout; it sets the bar width and the left
     * edge of the drag label.
     */
    private int thumbWidth;
    /**
     * Scroll position when a drag starts; later positions are measured relative to it.
     */
    private int scrollOrigin;
    /**
     * Ayah index under the thumb during a drag, applied to the list when the drag ends.
     */
    private int currentAyaIndex;

    /**
     * Starts hidden and inactive and sends its "bookmark" command to this screen.
     */
    private final Button bookmarkButton;

    /**
     * Lazily creates the shared screen; other screens reach it through this accessor.
     */
    public static QuranPageScreen getInstance() {
        if (instance == null) {
            instance = new QuranPageScreen();
        }
        return instance;
    }

    public QuranPageScreen() {
        setSkinKey("layout_bg");

        pageText = new BookPageCache();
        pageList = new ListView();

        // The list starts hidden and not in share mode; setShareMode is turned on only while
        // selecting text for sending.
        pageList.setMarkFocus(true);
        pageList.setCircular(true);
        pageList.getBar(false).setVisible(false);
        pageList.setFocusImage("q_focus");
        pageList.setMarkFocusImage("q_markFocus");
        pageList.setListener(this);
        pageList.setModel(pageText, true);
        pageList.setShareMode(false);
        pageList.setMarkColor(Colors.rgb(121, 0, 0));
        addItem(pageList);

        scrollBar = new ScrollBar(false);
        scrollBar.setSkinKey("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        addItem(scrollBar);
        // The scroll bar listener is this screen, so drag events reach onEvent before the base
        // panel sees them.
        pageList.setBar(false, scrollBar);
        scrollBar.addListener(this);

        messageBox = new MessageLabel();
        messageBox.setFont(ResourceFactory.getFont("default"));
        messageBox.setSkinKey("message_bg");
        messageBox.setVisible(false);
        addItem(messageBox);

        bookmarkButton = new Button("");
        bookmarkButton.setActive(false);
        bookmarkButton.setNormalContent(SkinRegistry.getResource("bookmark"));
        bookmarkButton.setRtl(true);
        bookmarkButton.setCommand("bookmark");
        bookmarkButton.setActionListener(this);
        bookmarkButton.setVisible(false);
        bookmarkButton.setFlags(4, 16, 4, 16);
        addItem(bookmarkButton);
        SlideEffect slideEffect = new SlideEffect(5, 4, (byte) 4);
        bookmarkButton.setShowEffect(slideEffect);

        // applyLayout runs here and again on every entry (prepare), so settings changed elsewhere take
        // effect when the screen is re-entered.
        applyLayout();
    }

    private void applyLayout() {
        // Bounds come from MainScreen first, so the child offsets below are applied within them.
        MainScreen.getInstance().adjustBounds(this);

        thumbWidth = SkinRegistry.getResource("scroll_thumb").getWidth();
        scrollBar.setFlags(4, 16, 4, 32);
        // The bar is exactly one thumb wide because its right offset is thumbWidth.
        scrollBar.setOffsets(0, 0, thumbWidth, 0);
        messageBox.setFlags(4, 16, 4, 16);

        AppSettings settings = AppSettings.getInstance();
        // Modes 0 and 1 are the right-to-left layouts per AppSettings.isRtlLayout; any other value leaves
        // full-screen and selectability as they were.
        switch (settings.layoutMode) {
            case 0:
            case 1:
                setRtl(true);
                pageList.setRtl(true);
                pageList.setOffsets(0, 0, 0, 0);
                break;
            case 2:
                setRtl(false);
                pageList.setRtl(false);
                pageList.setOffsets(0, 0, 0, 0);
                break;
            default:
                break;
        }

        // One scroll step equals the primary font height, so a step moves by one text line; for
        // example a 20-pixel font gives a step size of 20.
        settings = AppSettings.getInstance();
        pageList.setStepSize(settings.primaryFont.getHeight());
    }

    @Override
    public String getLabel() {
        return "select";
    }

    @Override
    public String getSubtitle() {
        // The soft-key labels follow selection mode, so updateMenuItems is needed after each mode
        // change for them to refresh.
        if (!pageList.isShareMode()) {
            return "index";
        } else {
            return "cancel";
        }
    }

    /**
     * Three states: outside share mode "quran_menu"; in share mode before a selection is complete
     * "do_select"; after it is complete "send".
     */
    @Override
    public String getDescription() {
        if (!pageList.isShareMode()) {
            return "quran_menu";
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
        return "go_to_verse";
    }

    @Override
    public String getTitle() {
        // The title is the localized sura name for the sura currently loaded in the model.
        return QuranData.getInstance().getSuraName(
                pageText.bookId);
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
        // Stops any running fling first, so momentum does not move the list after the command has
        // acted.
        pageList.stopFling();
        // In right-to-left layouts "left" moves forward; the other layouts use
        // the opposite direction.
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
        } else if (command.equals("title_center")) {
            JuzForm.getInstance().show(getCanvas());
            // Opens the sura list and marks the current sura in it.
            JuzForm.getInstance().suraTable.moveTo(pageText.bookId,
                    (byte) 1);
        } else if (command.equals("trans_flip")) {
            // Keeps the current index across the rebuild so the same ayah stays in view.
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

            // The list index is local to the sura, so it is converted to a global ayah before
            // looking up the commentary page; when no page record exists the command does nothing.
            int commentaryAyah = QuranData.getInstance().toGlobalAyah(
                    pageText.bookId, pageList.getSelectedIndex());

            PageRecord pos = QuranData.getInstance().getPageRecord(
                    commentaryAyah);

            if (pos != null) {
                BookScreen.getInstance().goToPosition(pos.book, pos.offset);
                // The wait message covers the time BookScreen takes to show, and is ended right
                // after.
                AlertDialog.showMessage(Localization.getString("wait"));
                BookScreen.getInstance().show(getCanvas());
                AlertDialog.end();
            }
        } else if (command.equals("bookmark_flip")) {
            // Toggles by sura and local index; the search screen toggles by global id instead.
            BookmarkSet.getInstance().toggleVerse(pageText.bookId,
                    pageList.getSelectedIndex());
            // The list reads the mark from the bookmark set each time it paints the ayah, so a
            // repaint shows the flag just toggled.
            pageList.repaintBounds();
        } else if (command.equals("search")) {
            SearchResultScreen.getInstance().show(getCanvas());
            // Setting parentScreen lets the search screen's "back" command return here instead of
            // the index menu.
            SearchResultScreen.getInstance().parentScreen = this;
        } else if (command.equals("go_to_verse")) {
            // The provider is set before the input screen is shown, so the entered number comes
            // back to this screen.
            NumberInputScreen.getInstance().provider = this;
            NumberInputScreen.getInstance().show(getCanvas());
        } else if (command.equals("send_SMS")) {
            // Touch devices skip the "do_select" step because selection mode is switched on at
            // once; menus are refreshed so the soft keys show the share labels.
            pageList.setShareMode(true);
            if (AppSettings.getInstance().hasPointerEvents) {
                pageList.setSelectionMode(true);
            }
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("do_select")) {
            pageList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("cancel")) {
            // Cancelling resets all three share states, so the next "send_SMS" starts with an
            // empty selection.
            pageList.setShareMode(false);
            pageList.setSelectionMode(false);
            pageList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
        } else if (command.equals("send")) {
            // An empty selection shows the "not_Selected" alert; otherwise the selected text plus
            // the normalized localized "url" string becomes the SMS body.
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
            // Help opens page 40; the search screen uses 41.
            MainScreen.getInstance().openPage(40, "help");
        }
    }

    @Override
    public void onEvent(Widget source, int eventType, int param) {

        // While the bar is registered with the ListenerRegistry, nested events from it skip this
        // block, so calls such as moveTo that may fire bar events cannot re-enter the handling. It
        // is unregistered afterwards, and the base panel sees every event.
        if (source == scrollBar) {
            if (!ListenerRegistry.getInstance().isRegistered(scrollBar)) {

                ListenerRegistry.getInstance().register(scrollBar, -1);

                switch (eventType) {
                    case 3:
                        // content scrolled
                        if (messageBox.isVisible()) {
                            // The label tracks the distance dragged from the start. For example,
                            // with scrollOrigin 120 and position 300, the list is asked for the
                            // ayah at y 180 (x fixed at 50), and the label shows that index plus
                            // one.
                            int offsY = scrollBar.getPosition();
                            int totalHeight = offsY - scrollOrigin;
                            currentAyaIndex = pageList.
                                    getIndexAt(new Point(50, totalHeight), null);
                            messageBox.setTitle(Localization.getString("aya")
                                    + StringUtil.format(" " + String.
                                            valueOf(currentAyaIndex + 1)));
                        }
                        break;

                    // Event 16 hides the label, moves to the ayah last shown in it, and reattaches
                    // the list to the bar that was detached when the drag started.
                    case 16:
                        if (messageBox.isVisible()) {
                            messageBox.setVisible(false);
                            pageList.moveTo(currentAyaIndex,
                                    (byte) 2);
                        }
                        scrollBar.addListener(pageList);
                        break;

                    case 14: {
                        // drag started: show the aya box beside the thumb
                        scrollBar.removeListener(pageList);

                        // keep the message box inside the scroll bar area
                        int offset = Math.min(scrollBar.getThumbBounds().bottom(),
                                scrollBar.getPaddedBounds().bottom()
                                - AppSettings.getInstance().lineHeight);

                        // The label is 150 pixels wide beside the thumb and one line tall.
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
        }
        super.onEvent(source, eventType, param);
    }

    @Override
    protected void prepare() {
        // Layout is re-applied after the base preparation, so it overrides what the base sets.
        super.prepare();
        applyLayout();
    }

    /**
     * toSuraVerse packs the sura in the high 16 bits and the ayah in the low 16; for example (2 <<
     * 16) | 5 opens sura 2 at ayah 5.
     */
    public synchronized void goToIndex(int globalAyah) {
        int loc = QuranData.getInstance().toSuraVerse(globalAyah);
        showPage((loc >> 16) & 0xFFFF, loc & 0xFFFF);
    }

    /**
     * An ayah of -1 means "no jump": when setBook reports a change, it becomes 0 so a newly loaded
     * sura opens at its start; when the sura is unchanged, the list stays where it is. The redraw
     * happens in both cases, and the title layout is refreshed.
     */
    public synchronized void showPage(int sura, int aya) {

        if (pageText.setBook(sura)) {
            if (aya == -1) {
                aya = 0;
            }
        }

        pageList.setRedraw(true);

        if (aya != -1) {
            pageList.moveTo(aya, (byte) 2);
        }

        MainScreen.getInstance().updateTitleLayout();
    }

    /**
     * Page numbers are 1-based and list indexes 0-based, so page 1 is index 0.
     */
    public boolean goToPage(int number) {
        return pageList.moveTo(number - 1, (byte) 2);
    }

    @Override
    public boolean onKeyPressed(int keyCode) {

        switch (keyCode) {
            case Canvas.LEFT:
                // LEFT and RIGHT turn pages only while the list is active and no text is being
                // selected; otherwise the base panel handles them.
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

    /**
     * Moves the selection by one ayah; prevPage passes a different direction flag.
     */
    public boolean nextPage() {
        return pageList.moveTo(pageList.getSelectedIndex() + 1, (byte) 2);
    }

    public boolean prevPage() {
        return pageList.moveTo(pageList.getSelectedIndex() - 1, (byte) 1);
    }

    /**
     * Reports the 1-based position, matching the numbering goToPage takes.
     */
    public int currentPage() {
        return pageList.getSelectedIndex() + 1;
    }
}
