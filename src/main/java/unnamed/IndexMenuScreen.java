/*
 * Builds a screen with three side-by-side lists: a bookmark column, a two-column surah table and a
 * 30-row juz list. getInstance creates it on first call and then returns the same object. onLayout
 * places the lists using the side panel image widths and the layout mode from AppSettings, and
 * setPanels re-runs it whenever the images change. onCommand opens the page or bookmark screen for
 * the focused list. onEvent keeps the surah table and the bookmark column scrolled and selected
 * together.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import callback.ActionListener;
import persiasoft.microedition.midlet.Localization;
import app.text.ResourceFactory;
import app.style.ImageHolder;
import app.ui.ColumnTable;
import app.ui.FocusManager;
import app.ui.ItemView;
import app.ui.Panel;
import app.ui.TextSource;
import app.ui.Widget;
import app.util.ListenerRegistry;

public final class IndexMenuScreen extends Panel implements ActionListener, TextSource {

    /**
     * Created on first getInstance call; the constructor stays public, so other instances can
     * still be made directly.
     */
    private static IndexMenuScreen instance;

    private ColumnTable surahList;
    private ItemView juzColumn;
    private ItemView bookmarkColumn;

    /**
     * Their widths size the side columns; until setPanels runs they are null and onLayout uses 20
     * for each width. JuzListModel also gives leftPanel to every juz item.
     */
    ImageHolder leftPanel;
    ImageHolder rightPanel;
    ImageHolder extraPanel;

    public static IndexMenuScreen getInstance() {
        if (instance == null) {
            instance = new IndexMenuScreen();
        }
        return instance;
    }

    /**
     * Each list hides its scroll bar and registers this screen as listener, so its events reach
     * onEvent and onCommand.
     */
    public IndexMenuScreen() {
        bookmarkColumn = new ItemView(new BookmarkMenu(this));
        this.bookmarkColumn.getBar(false).setVisible(false);
        this.bookmarkColumn.setSkinKey("markList_bg");
        this.bookmarkColumn.setFocusImage("list_focus");
        this.bookmarkColumn.addListener(this);
        this.bookmarkColumn.setListener(this);
        this.bookmarkColumn.setAlignment(3);
        this.addItem(bookmarkColumn);

        surahList = new ColumnTable();

        // source of surahList is SuraNameProvider
        surahList.setDataSource(new SuraNameProvider(false));

        surahList.getBar(false).setVisible(false);
        surahList.setFocusImage("list_focus");
        surahList.addListener(this);
        this.addItem(surahList);

        // Construction ends with onLayout, which reads surahList, juzColumn and bookmarkColumn, so all
        // three lists are built before it.
        surahList.takeFocus();

        juzColumn = new ItemView(new JuzListModel(this));
        juzColumn.getBar(false).setVisible(false);
        juzColumn.setSkinKey("juzList_bg");
        juzColumn.setFocusImage("juz_focus");
        juzColumn.addListener(this);
        juzColumn.setListener(this);
        juzColumn.setAlignment(3);
        juzColumn.setFont(ResourceFactory.getFont("small"));
        this.addItem(juzColumn);
        onLayout();
    }

    /**
     * In modes 0 and 1 with the default widths of 20, the table gets offsets (21, 0, -21, 0), the
     * juz column (0, 0, 20, 0) and the bookmark column (-20, 0, 0, 0). The table is inset one more
     * than each side column.
     */
    protected final void onLayout() {
        MainScreen.getInstance().adjustBounds(this);

        int leftWidth = 20;
        if (leftPanel != null) {
            leftWidth = leftPanel.getWidth();
        }
        int rightWidth = 20;
        if (rightPanel != null) {
            rightWidth = rightPanel.getWidth();
        }
        // The mode is read again on every call, so a changed setting takes effect at the next
        // onLayout.
        int layoutMode = AppSettings.getInstance().layoutMode;

        // Modes 0 and 1 put the juz list on the left and the bookmark column on the right; mode 2 mirrors
        // them and disables the lists. Any other mode changes neither.
        switch (layoutMode) {
            case 0:
            case 1:
                setRtl(true);

                surahList.setRtl(true);

                surahList.setOffsets(leftWidth + 1, 0, -rightWidth - 1, 0);
                // Columns are added on every onLayout, so each call from setPanels registers them
                // again.
                surahList.addColumn(0, "si", 0, 25, (byte) 4);
                surahList.addColumn(1, "sn", 1, 80, (byte) 2);

                juzColumn.setRtl(true);
                juzColumn.setFlags(4, 16, 4, 32);
                juzColumn.setOffsets(0, 0, leftWidth, 0);

                bookmarkColumn.setRtl(true);
                bookmarkColumn.setFlags(8, 16, 8, 32);
                bookmarkColumn.setOffsets(-rightWidth, 0, 0, 0);
                break;

            case 2:
                setRtl(false);

                surahList.setRtl(false);

                // Mode 2 swaps which width sits on which side, so the right width now insets the
                // table's leading edge.
                surahList.setOffsets(rightWidth + 1, 0, -leftWidth - 1, 0);
                surahList.addColumn(0, "si", 0, 25, (byte) 4);
                surahList.addColumn(1, "sn", 1, 80, (byte) 1);

                juzColumn.setRtl(false);
                juzColumn.setFlags(8, 16, 8, 32);
                juzColumn.setOffsets(-leftWidth, 0, 0, 0);

                bookmarkColumn.setRtl(false);
                bookmarkColumn.setFlags(4, 16, 4, 32);
                bookmarkColumn.setOffsets(0, 0, rightWidth, 0);
                break;
        }

        // The juz column is laid out with the left panel width in every mode, even when mode 2
        // places it on the other side.
        juzColumn.layout(leftWidth, 1);
        // The bookmark column's rows are as high as the surah table's.
        bookmarkColumn.layout(surahList.getRowHeight(), 0);
    }

    /**
     * Returns the same "select" string that onCommand tests for. The other strings here are
     * returned as raw keys, while getTitle localizes its key.
     */
    public final String getLabel() {
        return "select";
    }

    public final String getSubtitle() {
        return "exit";
    }

    public final String getDescription() {
        return "index_menu";
    }

    public final String getValue() {
        return "";
    }

    public final String getTitle() {
        return Localization.getString("program");
    }

    /**
     * For the juz list, each juz uses every eighth entry of pageSura and pageAyah. Selecting juz 3
     * (index 2) reads entry 16, and juz 30 reads entry 232.
     */
    public final void onCommand(Object caller, String command) {
        if (command.equals("select")) {
            if (surahList.isFocused()) {
                // The table row index goes where the juz branch passes a pageSura entry, so row n
                // must match that sura numbering.
                QuranPageScreen.getInstance().showPage(surahList.getSelectedIndex(), -1);
                QuranPageScreen.getInstance().show(this.getCanvas());
            } else {
                if (juzColumn.isFocused()) {
                    int sel = juzColumn.getSelectedIndex();
                    QuranPageScreen.getInstance().showPage(
                            QuranData.getInstance().pageSura[sel * 8],
                            QuranData.getInstance().pageAyah[sel * 8]
                    );
                    QuranPageScreen.getInstance().show(this.getCanvas());
                } else {
                    if (bookmarkColumn.isFocused()) {
                        // A select on the bookmark column is handled as the bookmarks command.
                        onCommand(caller, "bookmarks");
                    }
                }
            }
        } else {
            if (command.equals("bookmarks")) {
                // Bookmarks are refreshed before their ids are read, and the search assumes the
                // ids are sorted ascending.
                BookmarksScreen.getInstance().refreshBookmarks();
                BookmarksScreen bookmarksScreen = BookmarksScreen.getInstance();
                int surahIndex = surahList.getSelectedIndex();
                ItemIndex bookmarks = bookmarksScreen.bookmarks;
                int selection;
                // With no bookmarks, -1 is passed to moveTo.
                if (bookmarks.ids == null || bookmarks.ids.length == 0) {
                    selection = -1;
                } else {
                    // binary search for the first bookmark at or after the surah's first ayah
                    int target = QuranData.getInstance().toGlobalAyah(surahIndex, 0);
                    int low = 0;
                    int high = bookmarks.ids.length - 1;
                    while (low <= high) {
                        // Addition binds tighter than the shift, so this is (low + high) / 2 for
                        // non-negative values.
                        int mid = low + high >> 1;
                        // Equal values move high leftward, so when the loop ends high is the last
                        // bookmark less than the target, or -1 if none is less.
                        if (target <= bookmarks.ids[mid]) {
                            high = mid - 1;
                            continue;
                        }
                        low = mid + 1;
                    }
                    int index;
                    // Trace with ids [5, 12, 12, 40] and target 12. mid 1 gives high 0, then mid 0
                    // gives low 1, and the loop ends with high 0. The scan starts at 1, where 12
                    // is not below 12, so selection is 1. If every id is below the target,
                    // selection equals ids.length.
                    for (index = high + 1; index < bookmarks.ids.length && bookmarks.ids[index] < target; index++) {}
                    selection = index;
                }
                bookmarksScreen.bookmarkList.moveTo(selection, (byte) 2);
                BookmarksScreen.getInstance().show(getCanvas());

            } else {
                if (command.equals("search")) {
                    SearchResultScreen.getInstance().show(getCanvas());
                    SearchResultScreen.getInstance().parentScreen = this;
                } else {
                    if (command.equals("help")) {
                        MainScreen.getInstance().openPage(39, "help");
                    }
                }
            }
        }
    }

    /**
     * LEFT passes isRtl() and RIGHT passes its negation. If onNavigate returns false, LEFT falls
     * through to the break, and the key then goes to the superclass like every other key.
     */
    public final boolean onKeyPressed(int keyCode) {
        switch (keyCode) {
            case Canvas.LEFT:
                if (onNavigate(isRtl(), false)) {
                    FocusManager.refreshFocus();
                    return true;
                }
            case 3:
            case 4:
            default:
                break;
            case Canvas.RIGHT:
                // RIGHT moves the opposite way to LEFT, and isReversed flips both so the keys
                // follow the layout direction.
                if (onNavigate(!isRtl(), false)) {
                    FocusManager.refreshFocus();
                    return true;
                }
                break;
        }
        return super.onKeyPressed(keyCode);
    }

    /**
     * While one list handles the other's event, it is registered in ListenerRegistry. The matching
     * event that setOffset or moveTo raises on it then fails the isRegistered test and is not
     * mirrored back.
     */
    public final void onEvent(Widget item, int event, int value) {
        if ((!ListenerRegistry.getInstance().isRegistered(surahList)) && (item == surahList)) {
            ListenerRegistry.getInstance().register(bookmarkColumn, -1);
            if (event == 3) {
                // Scroll events are mirrored so the bookmark column stays aligned with the surah table.
                bookmarkColumn.setOffset(false, surahList.getOffset(false));
            } else {
                if (event == 7) {
                    // Selection changes are copied by index, so the bookmark column and the table must hold
                    // rows in the same order.
                    bookmarkColumn.moveTo(surahList.getSelectedIndex(), (byte) 0);
                } else {
                    if (event == 10) {
                        // Event 10 from the table runs the same path as the select command, with
                        // the table as caller.
                        onCommand(surahList, "select");
                    }
                }
            }
            // Unregistering afterwards lets later user events from the bookmark column be handled
            // again.
            ListenerRegistry.getInstance().unregister(bookmarkColumn);
        } else {
            if ((!ListenerRegistry.getInstance().isRegistered(bookmarkColumn)) && (item == bookmarkColumn)) {
                ListenerRegistry.getInstance().register(surahList, -1);
                // This direction mirrors only events 3 and 7; any other event from the bookmark
                // column does nothing here.
                if (event == 3) {
                    surahList.setOffset(false, bookmarkColumn.getOffset(false));
                } else {
                    if (event == 7) {
                        surahList.moveTo(bookmarkColumn.getSelectedIndex(), (byte) 0);
                    }
                }
                ListenerRegistry.getInstance().unregister(surahList);
            }
        }
    }

    /**
     * The new images change the side widths, so layout is recomputed at once.
     */
    public final void setPanels(ImageHolder leftPanel, ImageHolder rightPanel, ImageHolder extraPanel) {
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.extraPanel = extraPanel;
        onLayout();
    }
}
