package app.ui;

import app.model.ItemSource;
import app.style.Range;
import app.style.Rect;
import app.text.Font;
import app.text.TextLayout;
import tree.ItemList;

import javax.microedition.lcdui.Graphics;

/** Table that displays columns of data from a data source */
public final class ColumnTable extends BaseItem {
	private ItemSource dataSource; // interface form giving the data values
	private ItemList columns; // list of column descriptors

	private Font font; // font of the columns
	
	public ColumnTable() {
    	this(null, null, null);
    }
    
    private ColumnTable(ItemSource source, ScrollBar horizontalBar, ScrollBar verticalBar) {
    	super(null, null);
    	setFont(Font.DEFAULT);
    	
    	columns = new ItemList((byte) 0);
    	// The data source argument is ignored and the source starts as null. Cells then paint
    	// empty labels until setDataSource is called.
    	setDataSource(null);
    }
    
    /** Updates the column widths based on column width percentages and the new
     * layout bounds.
     */
    private boolean layoutColumns() {
		if (!isLaidOut()) return false; // not laid out yet
		int n = columns.size();
		if (n <= 0) return false; // no columns set yet
		// determine available space
		Rect r = getPaddedBounds();
		int available = r.width;
		
		// update the widths of all columns
		Column c;
		for (int i = 0; i < n; i++) {
			c = (Column)columns.get(i);
			// if this is the last column, give it the remaining width
			if (i == n - 1) c.width = available;
			// otherwise compute width based on the width percent
			else {
				// Width is a percentage of the full padded width, with integer division rounding
				// down. For example, 33% of 200 pixels gives 66.
				c.width = c.widthPercent * r.width / 100;
				available -= c.width;
			}
		}
		return true;
	}

	protected final void onLayout() {
		super.onLayout();
		layoutColumns();
	}
	
	/** Returns the number of columns in the table, at least one. */
	private int columnCount() {
		// Reports at least one column so that an empty table still paints a single row cell from
		// the data source label.
		return Math.max(1, columns.size());
	}

	/** Paints all the columns of the given row. */
	protected final void paintItem(Graphics g, int row, Rect rect) {
		// paint focus around the focused row
		if (isFocused() && (row == selectedIndex) && (selectionSkin != null)) {
			selectionSkin.drawContent(g, rect);
		}
		
		// on RTL layout start with the last column
		int x = isRtl()? rect.width : 0;

		Rect columnRect;

		// paint all columns starting with the first one at the appropriate
		// offset from the left
		int i;
		for (i = 0; i < columnCount(); i++) {
				// get the rectangle where this column is to be painted
				columnRect = new Rect(rect);
				// A missing column paints as zero width, so x does not advance for it.
				columnRect.width = (columnAt(i) != null)? columnAt(i).width : 0;

				// if it is RTL then move the x to the left
				// by the width of this column
				columnRect.offset(isRtl()? (x - columnRect.width) : x, 0);

				// deflate by one pixel while drawing
				columnRect.deflate(1);
				
				// draw the column
				String label = (dataSource == null)? "" : dataSource.getLabel(row, (columnAt(i) != null)? columnAt(i).label : "");
				TextLayout layout = TextLayout.create(
						g, label, columnRect,
						isRtl(), (columnAt(i) != null)? columnAt(i).align :
							(isRtl()? (byte) 2 : (byte) 1),
					    ((columnAt(i) != null) && (columnAt(i).font != null))? columnAt(i).font : font,
					    false, Graphics.VCENTER);

				// Undoes the earlier deflate so that the highlight test compares the text against
				// the cell's own width.
				columnRect.inflateByOne(1);
				
				// Start highlighting the cell if necessary
				if (isFocused() && (!marquee.isRunning()) 
						&& (row==selectedIndex) && (i == 0)
						&& (layout.getBounds().width > columnRect.width)) {
					marquee.start(
							getCanvas(), layout, columnRect,
							layout.isRightToLeft()? 
									(byte) 4 : (byte) 1);
				}

				// update x offset to the right/left of this column
				x += isRtl()? -columnRect.width : columnRect.width;
		}
	}

	/** Returns the column at given index, or null if none. */
	private Column columnAt(int index) {
		if (!Range.inRange(index, 0, columns.size() - 1)) return null;
		else return (Column)columns.get(index);
	}
	
	/** Returns the number of items of the data source, or 0 if none. */
	public final int getItemCount() {
		return (dataSource!=null)?dataSource.size():0;
	}

	/** Adds a new column
	 * @param position position at which to set the column
	 * @param label column title
	 * @param weight not used
	 * @param widthPercent desired width in percent of the total available space
	 * @param align text alignment of cell items
	 */
	public final void addColumn(int position, String label, int weight, int widthPercent, byte align) {
		// Clamping to the column count lets a position one past the end append a new column. Any
		// other position overwrites the existing column's properties rather than inserting.
		position = Range.clamp(position, 0, columns.size());
		// if it is an append operation (we need to expand array first)
		if (position >= columns.size()) 
			columns.add(new Column(this));
		// set the properties of the column at specified position
		Column c = columnAt(position);
		c.label = label;
		c.widthPercent = widthPercent;
		c.align = align;
		// columns have been changed, update their widths
		c.width = 0;
		layoutColumns();
	}
	
	/** Sets the data source of the column table */
	public final void setDataSource(ItemSource newSource) {
		dataSource = newSource;
		layout(true);
	}
	
	public final void setFont(Font font) {
		if (font == null) return;
		this.font = font;
		// adjust the font and line heights
		layout(font.getMetrics().getHeight(), lineSpacing);
		layout(false);
    }
}
