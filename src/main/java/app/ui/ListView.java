package app.ui;

import javax.microedition.lcdui.Graphics;

import app.layout.ItemPosition;
import app.model.EntryProvider;
import app.model.TextSource;
import app.model.UniqueIndexList;
import app.style.Point;
import app.style.Rect;
import app.text.Font;
import app.text.Page;
import app.text.TextLayout;
import callback.ActionListener;
import selection.SelectionListener;
import source.HighlightSource;
import unnamed.GraphicsUtil;

/**
 * Scrolling list of EntryProvider pages (drawn by Page) or of app.model.TextSource rows, with a
 * selected entry, a bookmark mark, and a marked range of entries for sharing.
 */
public class ListView extends BaseItem
{
	private EntryProvider model;
	private TextSource source, baseSource;
	private HighlightSource itemSource;
	private ActionListener listener;
	private SelectionListener selectionListener;
	private Font font = Font.DEFAULT;
	private byte alignment = 1;
	private boolean circular, markFocus, shareMode, marking;
	private int markStart = -1, markColor = 0;
	private ContentHolder markSkin = new ContentHolder();
	/**
	 * A single 0 means no page entries and a total height of 0.
	 */
	private int[] tops = new int[1]; // content y of each page entry; the last is the total height
	private String link;

	public ListView()
	{
		this(null, null);
	}

	public ListView(ScrollBar h, ScrollBar v)
	{
		super(h, v);
		setFont(Font.DEFAULT);
	}

	// models

	public final void setModel(EntryProvider model, boolean reset)
	{
		this.model = model;
		if (reset)
		{
			// Without reset, the selection is kept and only clamped by setRedraw.
			selectedIndex = 0;
			setOffset(false, 0);
		}
		setRedraw(true);
	}

	public final EntryProvider getModel()
	{
		return model;
	}

	public final void setSource(TextSource source)
	{
		// baseSource keeps the unfiltered source for setFilter; setting a new source drops any
		// filter.
		this.source = baseSource = source;
		selectedIndex = 0;
		setRedraw(true);
	}

	public final TextSource getSource()
	{
		return source;
	}

	/** Shows only the rows of the source set by setSource whose text holds the filter. */
	public final void setFilter(String filter)
	{
		if (filter == null || filter.length() == 0)
			source = baseSource;
		else
		{
			// Matching is case-sensitive; the list maps the shown rows to indexes in the base
			// source.
			UniqueIndexList list = new UniqueIndexList(baseSource);
			for (int i = 0; i < baseSource.size(); i++)
				if (baseSource.getText(i).indexOf(filter) >= 0)
					list.addUnique(i);
			source = list;
		}
		selectedIndex = 0;
		setOffset(false, 0);
		setRedraw(true);
	}

	/** The pieces of each entry to highlight (search hits). */
	public final void setItemSource(HighlightSource itemSource)
	{
		this.itemSource = itemSource;
		repaintBounds();
	}

	/** Re-reads the model: measures every entry again and updates the scroll range. */
	public final void setRedraw(boolean redraw)
	{
		if (model != null)
		{
			int width = getPaddedBounds().width;
			tops = new int[model.size() + 1];
			for (int i = 0; i < model.size(); i++)
			{
				Page page = model.getEntry(i);
				// Running sum of heights, e.g. heights 30, 0 (null entry) and 45 give 0, 30, 30,
				// 75.
				tops[i + 1] = tops[i] + ((page == null) ? 0 : page.getHeight(width));
			}
		}
		// After the list shrinks the selection moves to the last row, or 0 when it is empty.
		if (selectedIndex >= getItemCount())
			selectedIndex = Math.max(0, getItemCount() - 1);
		updateRanges();
		repaintBounds();
	}

	public final int getItemCount()
	{
		// While a model is set it takes precedence over any text source.
		if (model != null)
			return tops.length - 1;
		return (source == null) ? 0 : source.size();
	}

	protected final int getItemTop(int row)
	{
		return (model != null) ? tops[row] : super.getItemTop(row);
	}

	protected final int getItemHeight(int row)
	{
		return (model != null) ? tops[row + 1] - tops[row] : super.getItemHeight(row);
	}

	/** Re-measures the pages and keeps the selected entry in view (a list laid out after moveTo). */
	protected final void onLayout()
	{
		super.onLayout();
		setRedraw(true);
		// Mode 0 does not wrap, and it fires nothing when the selection is unchanged.
		moveTo(getSelectedIndex(), (byte) 0);
	}

	// settings

	public final void setFont(Font font)
	{
		this.font = font;
		// The row pitch follows the height of the style's face.
		layout(font.getMetrics().getHeight(), lineSpacing);
	}

	public final void setAlignment(byte align)
	{
		alignment = align;
		repaintBounds();
	}

	/** Whether moving past the last entry goes on at the first (and back). */
	public final void setCircular(boolean circular)
	{
		this.circular = circular;
	}

	/** Whether the focused entry is painted with the mark-focus skin when it is bookmarked. */
	public final void setMarkFocus(boolean markFocus)
	{
		this.markFocus = markFocus;
		repaintBounds();
	}

	public final void setMarkFocusImage(String key)
	{
		markSkin.setSkinKey(key);
	}

	/** Colour of the frame drawn round the entries marked for sharing. */
	public final void setMarkColor(int rgb)
	{
		markColor = rgb;
	}

	public final boolean isBookmarked(int index)
	{
		Page page = (model != null && index >= 0 && index < getItemCount()) ? model.getEntry(index) : null;
		return (page != null) && page.isMarked();
	}

	public final void setListener(ActionListener listener)
	{
		this.listener = listener;
	}

	public final void setListener(SelectionListener listener)
	{
		selectionListener = listener;
	}

	// moving

	public boolean moveTo(int index, byte how)
	{
		// Wraps only when moving by a key (how != 0), e.g. with 5 entries -1 becomes 4 and 5
		// becomes 0.
		if (circular && getItemCount() > 0 && how != 0)
			index = (index + getItemCount()) % getItemCount();
		return super.moveTo(index, how);
	}

	/** Scrolls so that the given pixel line of the entry is at the top of the view. */
	public final void scrollTo(int entry, int line, byte how)
	{
		if (entry < 0 || entry >= getItemCount())
			return;
		// Sets the selection directly, with no event 7 and no marquee cancel.
		selectedIndex = entry;
		setOffset(false, getItemTop(entry) + line);
		repaintBounds();
	}

	/** The pixel line of the entry that is offset pixels into it, kept inside the entry. */
	public final int indexAt(int entry, int offset)
	{
		// Clamped to the entry, e.g. height 40 and offset 55 give 39.
		return (entry < 0 || entry >= getItemCount()) ? 0 : Math.max(0, Math.min(offset, getItemHeight(entry) - 1));
	}

	/** The entry under a point given relative to the top of the view (clamped to the entries). */
	public final int getIndexAt(Point point, ItemPosition position)
	{
		int y = getOffset(false) + point.y;
		int row = 0;
		// A point past the last entry clamps to it, and one above the first gives 0.
		while (row < getItemCount() - 1 && getItemTop(row + 1) <= y)
			row++;
		if (position != null)
		{
			position.index = row;
			// The offset can exceed the entry's height when the point lies past the last entry.
			position.offset = y - getItemTop(row);
		}
		return row;
	}

	/** The entry at the top of the view and how far it is scrolled. */
	public final ItemPosition getTopItem()
	{
		ItemPosition position = new ItemPosition();
		getIndexAt(new Point(0, 0), position);
		return position;
	}

	/** The entry at the bottom of the view. */
	public final ItemPosition getBottomItem()
	{
		ItemPosition position = new ItemPosition();
		// The last pixel row inside the view.
		getIndexAt(new Point(0, getPaddedBounds().height - 1), position);
		return position;
	}

	// selection for sharing: the mode, then the marking from the entry selected when it began

	public final void setShareMode(boolean on)
	{
		shareMode = on;
		repaintBounds();
	}

	public final boolean isShareMode()
	{
		return shareMode;
	}

	public final void setSelectionMode(boolean on)
	{
		marking = on;
		// The marking is anchored at the current selection and then extends to wherever the
		// selection moves.
		if (on)
			markStart = selectedIndex;
		repaintBounds();
	}

	public final boolean isSelectionComplete()
	{
		return marking && markStart >= 0;
	}

	public final void clearSelection()
	{
		markStart = -1;
		repaintBounds();
	}

	private boolean isMarked(int row)
	{
		// An inclusive range between the anchor and the current selection, in either order.
		return markStart >= 0 && row >= Math.min(markStart, selectedIndex) && row <= Math.max(markStart, selectedIndex);
	}

	/** The text of the marked entries, one per line; "" when nothing is marked. */
	public final String getSelectedText(boolean lines)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < getItemCount(); i++)
			if (isMarked(i))
			{
				// With lines false, the entries are joined without any separator.
				if (text.length() > 0 && lines)
					text.append('\n');
				text.append((model != null) ? model.getEntry(i).getText() : source.getText(i));
			}
		return text.toString();
	}

	/** The footnote link tapped last (sent with event 11). */
	public final String getTappedLink()
	{
		return link;
	}

	// input

	/** A page list leaves FIRE to its screen (the screen's getLabel command); text rows take it. */
	public boolean onKeyPressed(int key)
	{
		// In page mode FIRE returns false without reaching BaseItem, so it goes on to the screen.
		return (key != javax.microedition.lcdui.Canvas.FIRE || model == null) && super.onKeyPressed(key);
	}

	protected final void fireAction()
	{
		if (listener != null)
			listener.onCommand(this, "select");
	}

	protected final void activate()
	{
		fireAction();
		// Page entries send event 12 and text rows send event 10.
		fireEvent((model != null) ? 12 : 10);
	}

	/** A tap on a footnote link sends event 11; a sideways swipe sends "left" or "right". */
	public boolean onPointerReleased(int x, int y)
	{
		int dx = x - FocusManager.getPressX();
		// A swipe moves more than a quarter of the width and more sideways than vertically, e.g.
		// over 60 px on a 240 px view.
		if (model != null && isPointerFocused() && Math.abs(dx) > getPaddedBounds().width / 4
				&& Math.abs(dx) > Math.abs(y - FocusManager.getPressY()))
		{
			if (listener != null)
				listener.onCommand(this, (dx < 0) ? "left" : "right");
			return true;
		}
		if (model != null && isPointerFocused() && Math.abs(dx) < 6 && Math.abs(y - FocusManager.getPressY()) < 6)
		{
			Point p = fromRootPoint(new Point(x, y));
			int row = rowAt(p.y);
			Page page = (row >= 0) ? model.getEntry(row) : null;
			Rect view = getPaddedBounds();
			// Point moved into the page's co-ordinates: x from the view's left edge, y from the
			// entry's top in the content.
			String l = (page == null) ? null : page.getLinkAt(p.x - view.x, p.y - view.y + getOffset(false) - getItemTop(row), view.width);
			if (l != null)
			{
				link = l;
				notifyListeners(11, row);
				return true;
			}
		}
		// A tap with no link, or on text rows, is handled by BaseItem's select and activate.
		return super.onPointerReleased(x, y);
	}

	// painting

	protected final void paintItem(Graphics g, int row, Rect rect)
	{
		if (row == selectedIndex)
			((markFocus && isBookmarked(row)) ? markSkin : selectionSkin).drawContent(g, rect);
		if (model == null)
		{
			// Text rows are drawn unwrapped and vertically centred in the row.
			TextLayout.create(g, source.getText(row), rect, isRtl(), alignment, font, false, Graphics.VCENTER);
			return;
		}
		Page page = model.getEntry(row);
		if (page != null)
			page.paint(g, rect.x, rect.y, rect.width, (itemSource == null) ? null : itemSource.getHighlights(row));
		if (isMarked(row))
			GraphicsUtil.drawRectBorder(g, rect, markColor, 0);
	}
}
