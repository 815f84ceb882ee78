package app.model;

import app.style.Range;

/**
 * A cursor in a tree.
 */
public final class TreeCursor implements ItemSource, TextSource
{
	/**
	 * The current node that cursor is pointing at.
	 */
	private TreeNode current;

	/**
	 * Try to move to the previous node in the tree.
	 *
	 * @return ID of the previous node or -1 if there is none.
	 */
	public final int moveBack()
	{
		// Throws if no current node has been set.
		final TreeNode prev = current.getPrevious();
		int valId = -1;
		// The cursor stays where it is when there is no previous node.
		if (prev != null)
		{
			// Point to the node before the current
			valId = prev.getId();
			current = prev;
		}
		return valId;
	}

	/**
	 * Try to move to the next node in the tree.
	 *
	 * @param newNode unused
	 * @return the count of the next node or zero
	 *         if the next node is invalid.
	 */
	public final int moveForward(int newNode)
	{
		TreeNode next = current.getNext();
		int nodeCount = 0;
		// An end node is never entered; the cursor stays and 0 is returned.
		if (next != null && !next.isEnd())
		{
			current = next;
			nodeCount = current.getCount();
		}
		return nodeCount;
	}

	/**
	 * Gets the text at the given index on the current page
	 * inside the cursor.
	 *
	 * @param index zero-based index
	 * @return text at the given index or empty if invalid index
	 */
	public final String getText(int index)
	{
		// The index only gates the result; every valid index returns the same next node's text.
		return Range.inRange(index, 0, size() - 1) ? current.getNext().toString() : "";
	}

	/**
	 * Gets the label at the given index on the current page inside
	 * the cursor.
	 *
	 * @param index zero-based index
	 * @param info  unused
	 * @return label at the given index or empty if invalid index
	 */
	public final String getLabel(int index, String info)
	{
		return Range.inRange(index, 0, size() - 1) ? current.getNext().getText() : "";
	}

	/**
	 * Gets the current node in the cursor.
	 *
	 * @return tree node that the cursor points at.
	 */
	public final TreeNode getCurrent()
	{
		return current;
	}

	/**
	 * Gets the size of the current node list.
	 *
	 * @return size of the current level
	 */
	public final int size()
	{
		// Zero when there is no current node, so every index is then invalid.
		return (current != null) ? current.getCount() : 0;
	}
}
