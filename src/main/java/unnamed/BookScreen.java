/*
 * Shows one volume of a paged commentary as a single-instance panel: a circular ListView backed by
 * QuranPages, a ScrollBar beside it, and a hidden MessageLabel that names the page while the
 * scroll thumb is dragged. goToPosition opens a book, picks the volume number for the title and
 * stores the list position to show. onLayout applies that stored position once the panel is laid
 * out, and hideNotify refreshes it when the panel is hidden. onCommand runs the menu commands: it
 * switches the list into share and selection modes, or opens the search, footnote, about-text and
 * page-entry screens. updateMenu edits the book menu in place so its optional items follow the
 * pages in view.
 */
package unnamed;

import callback.ActionListener;
import app.layout.ItemPosition;
import app.model.BaseMenuItem;
import app.model.EntryProvider;
import app.model.MutableItemList;
import app.style.Point;
import app.style.Range;
import app.style.SkinRegistry;
import app.util.StringUtil;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.MessageLabel;
import app.ui.TextSource;
import app.ui.Widget;
import app.util.ListenerRegistry;
import selection.SelectionHelper;
import selection.SelectionListener;
import persiasoft.microedition.midlet.Localization;

public final class BookScreen extends Panel implements CommandProvider, ActionListener, TextSource {
    /**
     * These entries are shared statics; updateMenu adds and removes these same objects, so indexOf
     * can find them in the menu again.
     */
    private static BaseMenuItem aboutBookCommand = new BaseMenuItem(StringUtil.format("about_book"), "about_book");
    private static BaseMenuItem footnotesCommand = new BaseMenuItem(StringUtil.format("display_footnotes"), "display_footnotes");
    private static BookScreen instance;
    /**
     * Page model given to the list by goToPosition; page numbers and list indexes are converted
     * through findIndex and getOffset.
     */
    private QuranPages pages;
    /**
     * List index that onLayout scrolls back to; it is set on hide, before a search and by
     * goToPosition.
     */
    private int savedPosition;
    private int thumbWidth;
    /**
     * Scroll bar position when the thumb drag began, used as the zero point for the page lookup in
     * onEvent.
     */
    private int scrollOrigin;
    /**
     * Page shown in the message box during a drag, and the page the list jumps to when the drag
     * ends.
     */
    private int pageNumber;
    /**
     * Volume number shown in the title, 1 to 5, set from the book code in goToPosition.
     */
    private int volume = 1;
    private MessageLabel messageBox;
    private ListView pageList;
    private ScrollBar scrollBar;
    /**
     * Links the list to the search screen when a text search starts.
     */
    private SelectionHelper history;

    /**
     * Creates the single panel on first use; creation is not guarded by a lock.
     */
    public static BookScreen getInstance() {
        if (BookScreen.instance == null)
            BookScreen.instance = new BookScreen();
        return BookScreen.instance;
    }

    private BookScreen() {
        setSkinKey("layout_bg");
        this.pageList = new ListView(null, null);
        this.pageList.setCircular(true);
        this.pageList.setListener(this);
        this.pageList.setShareMode(false);
        this.addItem(this.pageList);
        this.pageList.takeFocus();

        this.scrollBar = new ScrollBar(false);
        this.scrollBar.setSkinKey("scroll_bg");
        this.scrollBar.setOverlayImage("scroll_bgP");
        this.scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        this.addItem(this.scrollBar);
        // The bar is tied to the list as its scroll bar, and this panel also listens to it so that
        // thumb drags can show the page label.
        this.pageList.setBar(false, this.scrollBar);
        this.scrollBar.addListener(this);
        this.messageBox = new MessageLabel();
        this.messageBox.setSkinKey("message_bg");
        // Stays hidden until a thumb drag starts (event 14 in onEvent).
        this.messageBox.setVisible(false);
        this.addItem(this.messageBox);
        this.pages = new QuranPages();
        this.history = new SelectionHelper();
    }

    /**
     * Soft key command follows the share state: empty outside share mode, then "do_select" until
     * the list reports a complete selection, then "send".
     */
    public final String getLabel() {
        return (!this.pageList.isShareMode())? "" : ((!this.pageList.isSelectionComplete())? "do_select" : "send");
    }

    /**
     * Outside share mode the back key returns; inside it, the key cancels sharing.
     */
    public final String getSubtitle() {
        return (!this.pageList.isShareMode())? "return" : "cancel";
    }

    public final String getDescription() {
        return (!this.pageList.isShareMode())? "book_menu" : ((!this.pageList.isSelectionComplete())? "do_select" : "send");
    }

    public final String getValue() {
        return "go_to_page";
    }

    public final String getTitle() {
        // Layout mode 2 uses a backslash separator and the other modes a slash; the volume number
        // is formatted through StringUtil like the separator.
        final String separator = StringUtil.format((AppSettings.getInstance().layoutMode == 2)? "\\ " : "/ ");
        return Localization.getString("commentry") + separator + Localization.getString("volume") + StringUtil.format(String.valueOf(this.volume));
    }

    public final void onCommand(final Object source, final String command) {
        // Every command first stops any running fling, so later scrolling and position reads start
        // from a still list.
        this.pageList.stopFling();
        if (command.equals("return")) {
            this.detach();
            return;
        }
        if (command.equals("search") || command.equals("search_text")) {
            final ItemPosition currentItem = this.pageList.getTopItem();
            // The top item is scrolled to its aligned start and its index is kept in savedPosition
            // for onLayout to restore later.
            this.pageList.scrollTo(currentItem.index, this.pageList.indexAt(currentItem.index, currentItem.offset), (byte)2);
            this.savedPosition = currentItem.index;
            this.history.attach(this.pageList, TextSearchScreen.getInstance());
            this.setOffset((byte)3, -AppSettings.getInstance().lineHeight - TextSearchScreen.getInstance().getPanelOffset());
            TextSearchScreen.getInstance().setSearchTask(this.history);
            TextSearchScreen.getInstance().ignoreTextChange = false;
            TextSearchScreen.getInstance().show(this.getCanvas());
            return;
        }
        if (command.equals("send_SMS")) {
            // Share mode starts selection at once only on devices with pointer events; otherwise
            // the user picks "do_select", which getLabel offers until the selection is complete.
            this.pageList.setShareMode(true);
            if (AppSettings.getInstance().hasPointerEvents)
                this.pageList.setSelectionMode(true);
            // The menu is refreshed so the labels from getLabel and getSubtitle pick up the new
            // mode.
            MainScreen.getInstance().updateMenuItems();
            return;
        }
        if (command.equals("do_select")) {
            this.pageList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
            return;
        }
        if (command.equals("cancel")) {
            // Cancel leaves share mode, ends selection and drops the selected text, which brings
            // back the normal labels.
            this.pageList.setShareMode(false);
            this.pageList.setSelectionMode(false);
            this.pageList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
            return;
        }
        if (command.equals("send")) {
            final String selectedText;
            // An empty selection only shows an alert and keeps this screen; otherwise the text
            // plus the localized url string becomes the message body.
            if ((selectedText = this.pageList.getSelectedText(true)).length() <= 0) {
                AlertDialog.showAlert(Localization.getString("not_Selected"), 1);
                return;
            }
            ItemListScreen.getInstance().smsText = selectedText + StringUtil.normalize(Localization.getString("url"));
            ItemListScreen.getInstance().show(this.getCanvas());
            return;
        }
        if (command.equals("display_footnotes")) {
            // The visible top and bottom items are turned into page numbers, and the footnote
            // screen opens only if hasBookmarkIn reports a match for that range; otherwise the
            // command does nothing.
            final int first = this.pages.findIndex(this.pageList.getTopItem().index);
            final int last = this.pages.findIndex(this.pageList.getBottomItem().index);
            if (this.pages.hasBookmarkIn(first, last)) {
                final EntryProvider footnotes = this.pages.readRange(first, last);
                final ContentForm selectionScreen;
                (selectionScreen = ContentForm.getInstance()).setTitle(Localization.getString("footnotes"));
                selectionScreen.setSelectedItem(footnotes);
                selectionScreen.show(this.getCanvas());
            }
            return;
        }
        if (command.equals("about_book")) {
            final EntryProvider aboutText;
            // A null or empty translation leaves the screen as it is.
            if ((aboutText = this.pages.loadTranslation()) != null && aboutText.size() > 0) {
                final ContentForm selectionScreen;
                (selectionScreen = ContentForm.getInstance()).setTitle(Localization.getString("about_book"));
                selectionScreen.setSelectedItem(aboutText);
                selectionScreen.show(this.getCanvas());
            }
            return;
        }
        if (command.equals("go_to_page")) {
            // This panel becomes the entry screen's provider; it implements TextSource, whose
            // getValue returns "go_to_page".
            NumberInputScreen.getInstance().provider = this;
            NumberInputScreen.getInstance().show(this.getCanvas());
            return;
        }
        // Any other command is ignored.
        if (command.equals("help"))
            MainScreen.getInstance().openPage(43, "help");
    }

    public final void onEvent(final Widget widget, final int event, final int value) {
        // Events from the list go through this first branch. Events from the scroll bar are
        // handled below only while the bar is not registered in ListenerRegistry. Because the bar
        // stays registered for the length of that handling, any event it fires in the meantime
        // falls into this branch and is dropped.
        if (!(widget == this.scrollBar) || ListenerRegistry.getInstance().isRegistered(this.scrollBar)) {
            if (widget.equals(this.pageList)) {
                // Event 3 from the list refreshes the menu, since the footnotes item depends on
                // the pages in view; event 11 opens the footnote of the tapped link on the page
                // that holds item value.
                if (event == 3) {
                    this.updateMenu();
                } else if (event == 11) {
                    final ContentForm selectionScreen;
                    (selectionScreen = ContentForm.getInstance()).setTitle(Localization.getString("footnotes"));
                    selectionScreen.setSelectedItem(this.pages.readPageWith(this.pages.findIndex(value), this.pageList.getTappedLink()));
                    selectionScreen.show(this.getCanvas());
                }
            }
            return;
        }
        ListenerRegistry.getInstance().register(this.scrollBar, -1);
        switch (event) {
            case 3: {
                if (this.messageBox.isVisible()) {
                    final int position = this.scrollBar.getPosition();
                    // The page is looked up at the list point whose y is the thumb's travel since
                    // the drag began, with x fixed at 50; for example, with scrollOrigin 120 and
                    // position 180 the lookup uses y 60.
                    this.pageNumber = this.pages.findIndex(this.pageList.getIndexAt(new Point(50, position - this.scrollOrigin), null));
                    this.messageBox.setTitle(Localization.getString("page") + StringUtil.format(" " + this.pageNumber));
                }
                break;
            }
            case 16: {
                if (this.messageBox.isVisible()) {
                    this.messageBox.setVisible(false);
                    // On release the list jumps to the chosen page's offset, and the bar is linked
                    // to the list again after event 14 unlinked it.
                    this.pageList.moveTo(this.pages.getOffset(this.pageNumber), (byte)2);
                }
                this.scrollBar.addListener(this.pageList);
                break;
            }
            case 14: {
                // While dragging, the list is unhooked from the bar so it does not scroll; only
                // the label follows the thumb.
                this.scrollBar.removeListener(this.pageList);
                // The label's top is the thumb's bottom, but no lower than one line above the
                // bar's padded bottom; with thumb bottom 300, padded bottom 320 and line height
                // 30, top is 290. The label is 150 wide, placed right of the thumb column.
                final int top = Math.min(this.scrollBar.getThumbBounds().bottom(), this.scrollBar.getPaddedBounds().bottom() - AppSettings.getInstance().lineHeight);
                this.messageBox.setOffsets(this.thumbWidth, top, this.thumbWidth + 150, top + AppSettings.getInstance().lineHeight);
                this.messageBox.setVisible(true);
                // Saving the bar position here gives event 3 its zero point.
                this.scrollOrigin = this.scrollBar.getPosition();
                break;
            }
        }
        ListenerRegistry.getInstance().unregister(this.scrollBar);
    }

    protected final void hideNotify() {
        super.hideNotify();
        // While hidden, the list no longer reports to this panel.
        this.pageList.setListener((SelectionListener)null);
        // In share mode the selected item index is kept, otherwise the top item index; onLayout
        // scrolls back to it.
        if (this.pageList.isShareMode()) {
            this.savedPosition = this.pageList.getSelectedIndex();
            return;
        }
        this.savedPosition = this.pageList.getTopItem().index;
    }

    protected final void prepare() {
        super.prepare();
        // The panel offset is one line plus one pixel upward; the search command in onCommand uses
        // the search panel's offset in place of that extra pixel.
        this.setOffset((byte)3, -AppSettings.getInstance().lineHeight - 1);
        this.updateMenu();
    }

    private void updateMenu() {
        // The method acts only while the panel is shown and has pages; calls from goToPosition or
        // list events at other times do nothing.
        if (!this.isShown() || this.pages == null) {
            return;
        }
        final MutableItemList menu;
        // If Localization defines no book menu, nothing changes.
        if ((menu = Localization.getMenu("book_menu")) == null) {
            return;
        }
        if (this.pages.hasTranslation()) {
            menu.add(BookScreen.aboutBookCommand);
        } else {
            menu.remove(menu.indexOf(BookScreen.aboutBookCommand));
        }
        // The footnotes item is offered only while a page in view holds a footnote.
        if (this.pages.hasBookmarkIn(this.pages.findIndex(this.pageList.getTopItem().index), this.pages.findIndex(this.pageList.getBottomItem().index))) {
            menu.add(BookScreen.footnotesCommand);
        } else {
            menu.remove(menu.indexOf(BookScreen.footnotesCommand));
        }
    }

    protected final void onLayout() {
        super.onLayout();
        MainScreen.getInstance().adjustBounds(this);
        // The thumb image width sets both the bar width and the list's offset, and onEvent places
        // the label just right of it.
        this.thumbWidth = SkinRegistry.getResource("scroll_thumb").getWidth();
        this.scrollBar.setFlags(4, 16, 4, 32);
        this.scrollBar.setOffsets(0, 0, this.thumbWidth, 0);
        this.messageBox.setFlags(4, 16, 4, 16);
        // Modes 0 and 1 lay out right to left and mode 2 left to right; any other mode keeps the
        // current direction.
        switch (AppSettings.getInstance().layoutMode) {
            case 0:
            case 1: {
                this.setRtl(true);
                this.pageList.setRtl(true);
                this.pageList.setOffsets(this.thumbWidth, 0, 0, 0);
                break;
            }
            case 2: {
                this.setRtl(false);
                this.pageList.setRtl(false);
                this.pageList.setOffsets(this.thumbWidth, 0, 0, 0);
                break;
            }
        }
        this.pageList.setStepSize(AppSettings.getInstance().primaryFont.getHeight());
        // The saved position is applied only when the selected index differs from it, so a
        // relayout does not move a list that is already in place.
        if (this.pageList.getSelectedIndex() != this.savedPosition)
            this.pageList.scrollTo(this.savedPosition, 0, (byte)2);
    }

    public final void goToPosition(final int book, final int position) {
        // Book codes 2, 10, 18, 26 and 33 map to volumes 1 to 5; any other code keeps the last
        // volume.
        switch (book) {
            case 2: {
                this.volume = 1;
                break;
            }
            case 10: {
                this.volume = 2;
                break;
            }
            case 18: {
                this.volume = 3;
                break;
            }
            case 26: {
                this.volume = 4;
                break;
            }
            case 33: {
                this.volume = 5;
                break;
            }
        }
        this.pageList.clearSelection();
        // The model is set only when open succeeds; otherwise the list keeps its previous pages.
        if (this.pages.open(book))
            this.pageList.setModel(this.pages, false);
        // The position is stored first; if the panel is hidden, onLayout scrolls to it at the next
        // layout.
        this.savedPosition = this.pages.getNextPosition(position);
        if (this.isShown())
            this.pageList.scrollTo(this.savedPosition, 0, (byte)2);
        this.updateMenu();
        // The title layout is refreshed because getTitle shows the volume.
        MainScreen.getInstance().updateTitleLayout();
    }

    public final boolean goToPage(final int page) {
        // The page is clamped to the book's first and last index and turned into a list offset;
        // the result is always true.
        this.pageList.scrollTo(this.pages.getOffset(Range.clamp(page, this.pages.firstIndex, this.pages.lastIndex)), 0, (byte)2);
        return true;
    }

    public final boolean nextPage() {
        // Past the last page, the clamp in goToPage keeps the list on the last page.
        return this.goToPage(this.currentPage() + 1);
    }

    public final boolean prevPage() {
        final QuranPages pages = this.pages;
        final int currentPage = this.currentPage();
        int n;
        // For example, with current page 10, first index 1 and pages 9 and 8 empty, n goes 9, 8, 7
        // and stops at 7. The loop never goes below the first index. Outside the range n is -1,
        // which goToPage passes through Range.clamp.
        if (Range.inRange(currentPage, pages.firstIndex, pages.lastIndex)) {
            // step back over empty pages
            for (n = currentPage; --n > pages.firstIndex && pages.entries[n - pages.firstIndex].isEmpty();) {}
        } else {
            n = -1;
        }
        return this.goToPage(n);
    }

    public final int currentPage() {
        // With no pages the page number is 0.
        if (this.pages != null)
            return this.pages.findIndex(this.pageList.getTopItem().index);
        return 0;
    }
}
