package app.model;

import app.text.ParagraphLayout;
import app.text.Page;

import java.util.Vector;

import app.style.Range;

/**
 * A list of pages.
 */
public class NodeList implements EntryProvider
{
	/**
	 * Vector of pages in the list.
	 */
	private Vector nodes;

	/**
	 * Creates a new empty node list.
	 */
	public NodeList()
	{
		nodes = new Vector();
	}

	/**
	 * Adds a page to the end of the list.
	 *
	 * @param layout paragraph layout of the new page
	 * @return newly added page
	 */
	public final Page addNode(ParagraphLayout layout)
	{
		// Every call creates and appends a new page, even when the layout matches an existing one.
		Page nodePage = new Page(layout);
		nodes.addElement(nodePage);
		return nodePage;
	}

	/**
	 * Gets the page for the given entry index.
	 *
	 * @param entryIndex index of the page
	 * @return Page at the index or null if the index is out
	 *         of range
	 */
	public final Page getEntry(int entryIndex)
	{
		// Out-of-range indexes, including any on an empty list, give null.
		return Range.inRange(entryIndex, 0, nodes.size() - 1) ? (Page) nodes.elementAt(entryIndex) : null;
	}

	/**
	 * Gets the size of the node list.
	 *
	 * @return number of items
	 */
	public final int size()
	{
		return nodes.size();
	}
}
