package unnamed;

import app.style.Point;
import app.style.Range;
import app.style.SkinRegistry;
import command.ActionListener;
import app.util.ListenerRegistry;
import persiasoft.microedition.midlet.Messages;
import text.NotePage;
import text.ResourceFactory;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.TextLabel2;
import app.ui.Widget;
import util.StringUtil;

/**
 * Lists the bookmarked indices. It supports circular navigation, a draggable scrollbar with a
 * title preview, and multi-select for sending.
 */
public final class BookmarksScreen extends Panel  implements ActionListener, MenuEntry
{
    ItemIndex bookmarks;
    ListView bookmarkList;
    private TextLabel2 titlePopup;
    private ScrollBar scrollBar;
    private int thumbWidth;
    private int dragStartPosition;
    private int selectedIndex;

    /**
     * Lazily created singleton. This is not synchronized, so calls are expected on the UI thread.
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
        bookmarkList.setSmoothScroll(true);
        bookmarkList.getIndicator(false).setVisible(false);
        bookmarkList.setFocusSkin("q_focus");
        bookmarkList.setListener(this);
        bookmarkList.setModel(bookmarks, true);
        bookmarkList.setSelectionMode(false);
        add(bookmarkList);

        scrollBar = new ScrollBar(false);
        scrollBar.setBackground("scroll_bg");
        scrollBar.setPressedBackground("scroll_bgP");
        scrollBar.setThumbImages("scroll_thumb", "scroll_thumbP");
        scrollBar.setTouchEnabled(true);
        add(scrollBar);
        bookmarkList.setScrollBar(false, scrollBar);
        scrollBar.setTarget(bookmarkList);
        scrollBar.setListener(this);

        titlePopup = new TextLabel2();
        titlePopup.setFont(ResourceFactory.getFont("default"));
        titlePopup.setBackground("message_bg");
        titlePopup.setVisible(false);
        add(titlePopup);

        layoutItems();
    }

    private void layoutItems()
    {
        MainScreen.getInstance().adjustBounds(this);
        thumbWidth = SkinRegistry.getResource("scroll_thumb").getWidth();
        scrollBar.setPadding(4, 16, 4, 32);
        scrollBar.setBounds(0, 0, thumbWidth, 0);
        titlePopup.setPadding(4, 16, 4, 16);
        // Layout mode 2 reads left-to-right. Modes 0 and 1 are mirrored. Any other mode keeps the
        // previous mirroring.
        switch(AppSettings.getInstance().layoutMode)
        {
            case 2:
                setMirrored(false);
                bookmarkList.setMirrored(false);
                bookmarkList.setBounds(0, 0, 0, 0);
                break;

            case 0:
            case 1:
                setMirrored(true);
                bookmarkList.setMirrored(true);
                bookmarkList.setBounds(0, 0, 0, 0);
                break;

            default:
                break;
        }
    }

    public final String getLabel() {
        return "select";
    }

    public final String getSubtitle() {
        return "back";
    }

    public final String getDescription() {
        // With no bookmarks there is no menu label. In selection mode the label moves from
        // do_select to send once marking is on.
        if(bookmarks.size() > 0)
            return bookmarkList.isSelectionMode() ? (!bookmarkList.isMarking() ? "do_select" : "send") : "bookmark_menu";
        return "";
    }

    public final String getValue()
    {
        return "";
    }

    public final String getTitle() {
        return Messages.getString("bookmarks");
    }

    public final String getLeftLabel() {
        return "left";
    }

    public final String getRightLabel() {
        return "right";
    }

    public final void onCommand(Object source, String command)
    {
        // Any running scroll animation stops first, so a command acts on a settled selection.
        bookmarkList.cancelAnimation();
        if (command.equals("left"))
        {
            AppSettings as = AppSettings.getInstance();
            // In text layouts the direction of left and right is swapped against the scroll
            // direction.
            if (AppSettings.isTextLayout(as.layoutMode))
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
            AppSettings as = AppSettings.getInstance();
            if (AppSettings.isTextLayout(as.layoutMode))
            {
                moveBackward();
            }
            else
            {
                moveForward();
            }
        }
        else if(command.equals("display"))
        {
            // Guards an empty list, where getItemCount() - 1 is -1 and any index fails.
            if(Range.inRange(bookmarkList.getSelectedIndex(), 0, bookmarkList.getItemCount() - 1))
            {
                QuranPageScreen.getInstance().goToIndex(bookmarks.getId(bookmarkList.getSelectedIndex()));
                QuranPageScreen.getInstance().show(getHost());
            }
        }
        else if(command.equals("back"))
        {
            IndexMenuScreen.getInstance().show(getHost());
        }
        else if(command.equals("trans_flip"))
        {
            int selectedItem = bookmarkList.getSelectedIndex();
            bookmarkList.refresh(true);
            bookmarkList.scrollTo(selectedItem, (byte) 1);
        }
        else if(command.equals("commentry"))
        {
            AppSettings as = AppSettings.getInstance();
            if(as.hasCommentary)
            {
                // This is not checked by range, unlike display and bookmark_remove.
                int pageIndex = bookmarks.getId(bookmarkList.getSelectedIndex());
                NotePage note = QuranData.getInstance().getPageRecord(pageIndex);
                if(note != null)
                {
                    BookScreen.getInstance().goToPosition(note.sectionId, note.position);
                    AlertDialog.showProgress(Messages.getString("wait"));
                    BookScreen.getInstance().open(getHost());
                    AlertDialog.end();
                }
            }
            else
                AlertDialog.showAlert(Messages.getString("no_commentry"), 1);
        }
        else if(command.equals("send_SMS"))
        {

            bookmarkList.setSelectionMode(true);
            AppSettings as = AppSettings.getInstance();
            // Touch devices go straight into marking. Key devices must choose do_select first.
            if(as.hasPointerEvents) bookmarkList.setMarking(true);
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("do_select"))
        {
            bookmarkList.setMarking(true);
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("cancel"))
        {
            bookmarkList.setSelectionMode(false);
            bookmarkList.setMarking(false);
            bookmarkList.clearSelection();
            MainScreen.getInstance().updateMenuItems();
        }
        else if(command.equals("send"))
        {
            String message = bookmarkList.getSelectedText(true);
            // Nothing marked gives an empty string, and then an alert appears instead of the send
            // screen.
            if(message.length() <= 0)
            {
                AlertDialog.showAlert(Messages.getString("not_Selected"), 1);
                return;
            }
            ItemListScreen inputScreen = ItemListScreen.getInstance();
            inputScreen.title = message + StringUtil.formatText(Messages.getString("url"));
            ItemListScreen.getInstance().open(getHost());
        }
        else if(command.equals("bookmark_remove"))
        {
            int i = bookmarkList.getSelectedIndex();
            if(Range.inRange(i, 0, bookmarkList.getItemCount() - 1))
            {
                // Toggling an id that is already bookmarked removes it. The list is then rebuilt
                // from BookmarkSet.
                BookmarkSet.getInstance().toggle(bookmarks.getId(i));
                refreshBookmarks();
            }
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
            MainScreen.getInstance().showScreen(42, "help");

        }

    }

    public final void onItemEvent(Widget source, int eventType, int value)
    {
        // The registry works as a reentrancy guard. Events raised while handling a scrollbar event
        // are ignored until unregister.
        if(source == scrollBar && !ListenerRegistry.getInstance().isRegistered(scrollBar))
        {
            ListenerRegistry.getInstance().register(scrollBar, -1);
            switch(eventType)
            {
                default:
                    break;

                case 3:
                    // Event 3 (drag) looks up the item under the thumb's offset from where the
                    // drag began and previews its verse reference.
                    int pos = 0;
                    if(titlePopup.isVisible()) {
                        int position = scrollBar.getPosition();
                        scrollBar.refreshPosition();
                        pos = position - dragStartPosition;
                        Point end = new Point(50, pos);
                        selectedIndex = bookmarkList.indexAt(end, null);
                        titlePopup.setTitle(QuranData.getInstance().getVerseReference(bookmarks.getId(selectedIndex)));
                    }
                    break;

                // Event 16 (release) hides the preview and jumps to the last previewed item.
                case 16:
                    titlePopup.setVisible(false);
                    bookmarkList.scrollTo(selectedIndex, (byte) 2);
                    break;

                case 14:
                    // The popup is clamped so its full line height stays inside the scrollbar's
                    // padded area.
                    int scrollHeight = Math.min(scrollBar.getThumbBounds().getBottom(), scrollBar.getPaddedBounds().getBottom() - AppSettings.getInstance().lineHeight);
                    titlePopup.setBounds(thumbWidth, scrollHeight, thumbWidth + 150, scrollHeight + AppSettings.getInstance().lineHeight);
                    titlePopup.setVisible(true);
                    dragStartPosition = scrollBar.getPosition();
                    break;
            }
            ListenerRegistry.getInstance().unregister(scrollBar);
        }
        else if(source == bookmarkList && eventType == 12)
            onCommand(bookmarkList, "select");
        super.onItemEvent(source, eventType, value);
    }

    protected final void onShow() {
        super.onShow();
        layoutItems();
    }

    protected final synchronized void refreshBookmarks()
    {
        bookmarkList.cancelAnimation();
        BookmarkSet bookmarkSet = BookmarkSet.getInstance();
        // Replaces the model with the current bookmark indices, so removals show at once.
        bookmarks.setData(null, bookmarkSet.pageIndex);
        bookmarkList.refresh(true);
    }

    private boolean moveForward()
    {
        return bookmarkList.scrollTo(bookmarkList.getSelectedIndex() + 1, (byte) 2);
    }

    private boolean moveBackward()
    {
        return bookmarkList.scrollTo(bookmarkList.getSelectedIndex() - 1, (byte) 1);
    }

    public final boolean onKeyPressed(int keyCode)
    {
        switch(keyCode)
        {
            default:
                return super.onKeyPressed(keyCode);

            // Keys 2 and 5 page through bookmarks only when the list is idle and not selecting.
            // Otherwise they go to the base handler.
            case 2:
                if(bookmarkList.isReady() && !bookmarkList.isSelectionMode())
                {
                    onCommand(this, "left");
                    return true;
                }
                break;

            case 5:
                if(bookmarkList.isReady() && !bookmarkList.isSelectionMode())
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
