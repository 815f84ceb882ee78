/*
 * Shows the bookmarked verses as a circular list with its own scroll bar and a title popup, and
 * turns menu commands, keys and widget events into navigation. The menu keys returned by the
 * getters come back through onCommand. There they move the selection, open the selected verse or
 * its commentary, run a share-by-message flow, or edit the bookmark set and rebuild the list
 * through refreshBookmarks. Scroll bar events reach onEvent, which shows the verse reference at
 * the thumb position in a popup and later moves the list to that entry.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import app.style.Point;
import app.style.Range;
import app.style.SkinRegistry;
import callback.ActionListener;
import app.util.ListenerRegistry;
import persiasoft.microedition.midlet.Localization;
import app.text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.MessageLabel;
import app.ui.Widget;
import app.util.StringUtil;

public final class BookmarksScreen extends Panel  implements ActionListener, MenuEntry
{
    ItemIndex bookmarks;
    ListView bookmarkList;
    private MessageLabel titlePopup;
    private ScrollBar scrollBar;
    private int thumbWidth;
    private int dragStartPosition;
    private int selectedIndex;

    /**
     * Created on the first call and reused after that.
     */
    public static BookmarksScreen getInstance()
    {
        if(instance == null)
            instance = new BookmarksScreen();
        return instance;
    }

    public BookmarksScreen()
    {
        bookmarks = new ItemIndex();
        bookmarkList = new ListView();
        bookmarkList.setCircular(true);
        bookmarkList.setMarkFocus(true);
        bookmarkList.getBar(false).setVisible(false);
        bookmarkList.setFocusImage("q_focus");
        bookmarkList.setMarkFocusImage("q_markFocus");
        bookmarkList.setListener(this);
        bookmarkList.setModel(bookmarks, true);
        bookmarkList.setShareMode(false);
        addItem(bookmarkList);

        scrollBar = new ScrollBar(false);
        scrollBar.setSkinKey("scroll_bg");
        scrollBar.setOverlayImage("scroll_bgP");
        scrollBar.setImages("scroll_thumb", "scroll_thumbP");
        scrollBar.disableDrag(true);
        addItem(scrollBar);
        bookmarkList.setBar(false, scrollBar);
        // The list is detached from the scroll bar's listeners and this screen is attached
        // instead, so thumb movement is handled in onEvent rather than scrolling the list
        // directly.
        scrollBar.removeListener(bookmarkList);
        scrollBar.addListener(this);

        titlePopup = new MessageLabel();
        titlePopup.setFont(ResourceFactory.getFont("default"));
        titlePopup.setSkinKey("message_bg");
        // The popup stays hidden until the scroll bar handler in onEvent shows it.
        titlePopup.setVisible(false);
        addItem(titlePopup);

        layoutItems();
    }

    /**
     * Runs at construction and on every onLayout, so bounds, thumb width and direction follow the
     * current skin and settings.
     */
    private void layoutItems()
    {
        MainScreen.getInstance().adjustBounds(this);
        thumbWidth = SkinRegistry.getResource("scroll_thumb").getWidth();
        scrollBar.setFlags(4, 16, 4, 32);
        scrollBar.setOffsets(0, 0, thumbWidth, 0);
        titlePopup.setFlags(4, 16, 4, 16);
        // Layout mode 2 runs left to right and modes 0 and 1 right to left; any other value leaves
        // the previous direction in place.
        switch(AppSettings.getInstance().layoutMode)
        {
            case 2:
                setRtl(false);
                bookmarkList.setRtl(false);
                bookmarkList.setOffsets(0, 0, 0, 0);
                break;

            case 0:
            case 1:
                setRtl(true);
                bookmarkList.setRtl(true);
                bookmarkList.setOffsets(0, 0, 0, 0);
                break;

            default:
                break;
        }
    }

    public final String getLabel() {
        return "select";
    }

    public final String getSubtitle() {
        // The right soft label cancels share mode or, outside it, leaves the screen; both keys are
        // handled in onCommand.
        return bookmarkList.isShareMode() ? "cancel" : "back";
    }

    public final String getDescription() {
        // With no bookmarks no menu key is offered; in share mode the key is do_select until the
        // selection is complete, and send after that.
        if(bookmarks.size() > 0)
            return bookmarkList.isShareMode() ? (!bookmarkList.isSelectionComplete() ? "do_select" : "send") : "bookmark_menu";
        return "";
    }

    public final String getValue()
    {
        return "";
    }

    public final String getTitle() {
        return Localization.getString("bookmarks");
    }

    public final String getLeftLabel() {
        return "left";
    }

    public final String getRightLabel() {
        return "right";
    }

    public final void onCommand(Object source, String command)
    {
        // Any running fling stops first, so the commands below act on a selection index that is
        // not changing.
        bookmarkList.stopFling();
        if (command.equals("left"))
        {
            // In right-to-left layouts the direction of left and right is swapped against the scroll
            // direction.
            if (AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode))
            {
                moveForward();
            }
            else
            {
                moveBackward();
            }
        }
        else if (command.equals("right"))
        {
            if (AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode))
            {
                moveBackward();
            }
            else
            {
                moveForward();
            }
        }
        else if(command.equals("display") || command.equals("select"))
        {
            // Guards against an empty list or no selection before the index is turned into a
            // bookmark id.
            if(Range.inRange(bookmarkList.getSelectedIndex(), 0, bookmarkList.getItemCount() - 1))
            {
                QuranPageScreen.getInstance().goToIndex(bookmarks.getId(bookmarkList.getSelectedIndex()));
                QuranPageScreen.getInstance().show(getCanvas());
            }
        }
        else if(command.equals("back"))
        {
            IndexMenuScreen.getInstance().show(getCanvas());
        }
        else if(command.equals("trans_flip"))
        {
            // Moves to the current index again with redraw forced, so the entry is repainted in
            // place.
            int selectedItem = bookmarkList.getSelectedIndex();
            bookmarkList.setRedraw(true);
            bookmarkList.moveTo(selectedItem, (byte) 1);
        }
        else if(command.equals("commentry"))
        {
            if(AppSettings.getInstance().hasCommentary)
            {
                int pageIndex = bookmarks.getId(bookmarkList.getSelectedIndex());
                PageRecord note = QuranData.getInstance().getPageRecord(pageIndex);
                // With no page record for this id, the command does nothing.
                if(note != null)
                {
                    BookScreen.getInstance().goToPosition(note.book, note.offset);
                    // The wait message covers the time that show takes and is ended once show
                    // returns.
                    AlertDialog.showMessage(Localization.getString("wait"));
                    BookScreen.getInstance().show(getCanvas());
                    AlertDialog.end();
                }
            }
            else
                AlertDialog.showAlert(Localization.getString("no_commentry"), 1);
        }
        else if(command.equals("send_SMS"))
        {

            bookmarkList.setShareMode(true);
            // On devices with pointer events, share mode starts with selection mode already on,
            // which skips the do_select step.
            if(AppSettings.getInstance().hasPointerEvents) bookmarkList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("do_select"))
        {
            bookmarkList.setSelectionMode(true);
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("cancel"))
        {
            bookmarkList.setShareMode(false);
            bookmarkList.setSelectionMode(false);
            bookmarkList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("send"))
        {
            String message = bookmarkList.getSelectedText(true);
            // An empty selection raises an alert and stays on this screen instead of opening the
            // message screen.
            if(message.length() <= 0)
            {
                AlertDialog.showAlert(Localization.getString("not_Selected"), 1);
                return;
            }
            // The localized url text is appended to the selected verses before the message screen
            // opens.
            ItemListScreen.getInstance().smsText = message + StringUtil.normalize(Localization.getString("url"));
            ItemListScreen.getInstance().show(getCanvas());
        }
        else if(command.equals("bookmark_remove"))
        {
            int i = bookmarkList.getSelectedIndex();
            if(Range.inRange(i, 0, bookmarkList.getItemCount() - 1))
            {
                // Toggling a listed id clears it from the bookmark set; refreshBookmarks then
                // reloads the list.
                BookmarkSet.getInstance().toggle(bookmarks.getId(i));
                refreshBookmarks();
            }
            // Menu items are refreshed even when nothing was removed.
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("bookmarks_clear"))
        {
            BookmarkSet.getInstance().clear();
            refreshBookmarks();
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("help"))
        {
            MainScreen.getInstance().openPage(42, "help");

        }

    }

    public final void onEvent(Widget source, int eventType, int value)
    {
        // The block runs only while the scroll bar is not registered; it registers the bar for the
        // duration of the handling and unregisters it afterwards, so a nested scroll bar event
        // does not enter the block again.
        if(source == scrollBar && !ListenerRegistry.getInstance().isRegistered(scrollBar))
        {
            ListenerRegistry.getInstance().register(scrollBar, -1);
            switch(eventType)
            {
                default:
                    break;

                case 3:
                    int pos = 0;
                    if(titlePopup.isVisible()) {
                        int position = scrollBar.getPosition();
                        scrollBar.getStepLarge();
                        // The list entry is looked up at a point whose y is the distance moved
                        // since the drag started; a start of 40 and a position of 100 look up the
                        // entry at (50, 60).
                        pos = position - dragStartPosition;
                        Point end = new Point(50, pos);
                        selectedIndex = bookmarkList.getIndexAt(end, null);
                        titlePopup.setTitle(QuranData.getInstance().getVerseReference(bookmarks.getId(selectedIndex)));
                    }
                    break;

                case 16:
                    titlePopup.setVisible(false);
                    // The index found while the popup was showing is where the list moves when the
                    // popup closes.
                    bookmarkList.moveTo(selectedIndex, (byte) 2);
                    break;

                case 14:
                    // The popup's top is the thumb bottom, capped one line above the bar's padded
                    // bottom so the popup fits; a thumb bottom of 300, a padded bottom of 310 and
                    // a line height of 20 give 290.
                    int scrollHeight = Math.min(scrollBar.getThumbBounds().bottom(), scrollBar.getPaddedBounds().bottom() - AppSettings.getInstance().lineHeight);
                    // The popup starts just right of the thumb width and is 150 wide and one line
                    // high.
                    titlePopup.setOffsets(thumbWidth, scrollHeight, thumbWidth + 150, scrollHeight + AppSettings.getInstance().lineHeight);
                    titlePopup.setVisible(true);
                    // Stores the starting position that the handler above uses to measure drag
                    // distance.
                    dragStartPosition = scrollBar.getPosition();
                    break;
            }
            ListenerRegistry.getInstance().unregister(scrollBar);
        }
        else if(source == bookmarkList && eventType == 12)
            onCommand(bookmarkList, "select");
        // The base Panel handling runs for every event, whether it was handled here or not.
        super.onEvent(source, eventType, value);
    }

    protected final void onLayout() {
        super.onLayout();
        layoutItems();
    }

    protected final synchronized void refreshBookmarks()
    {
        // The fling stops before the model data is replaced, so no fling carries on over the
        // rebuilt entries.
        bookmarkList.stopFling();
        BookmarkSet bookmarkSet = BookmarkSet.getInstance();
        bookmarks.setData(null, bookmarkSet.bookmarkedVerses);
        bookmarkList.setRedraw(true);
    }

    private boolean moveForward()
    {
        return bookmarkList.moveTo(bookmarkList.getSelectedIndex() + 1, (byte) 2);
    }

    private boolean moveBackward()
    {
        return bookmarkList.moveTo(bookmarkList.getSelectedIndex() - 1, (byte) 1);
    }

    public final boolean onKeyPressed(int keyCode)
    {
        switch(keyCode)
        {
            default:
                return super.onKeyPressed(keyCode);

            // LEFT and RIGHT page through bookmarks only when the list is idle and not selecting.
            // Otherwise they go to the base handler.
            case Canvas.LEFT:
                if(bookmarkList.isActive() && !bookmarkList.isShareMode())
                {
                    onCommand(this, "left");
                    return true;
                }
                break;

            case Canvas.RIGHT:
                if(bookmarkList.isActive() && !bookmarkList.isShareMode())
                {
                    onCommand(this, "right");
                    return true;
                }
                break;
        }
        return super.onKeyPressed(keyCode);
    }

    private static BookmarksScreen instance;
}
