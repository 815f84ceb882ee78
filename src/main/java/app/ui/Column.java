package app.ui;

import app.text.Font;

/** Describes a table column, stores the state of a column. */
public final class Column {
	/** Label describing the column contents */
	String label;
	/** Text alignment */
	byte align;
	/** Desired width in percent of the total available space */
	int widthPercent;
	/** Actual width of the column in pixels */
	int width;
	/** The font of the column */
	Font font;

	/**
	 * The owner is not stored. Width and percent start at zero, and label and font at null, until
	 * the table assigns them.
	 */
	protected Column(ColumnTable owner) { }
}
