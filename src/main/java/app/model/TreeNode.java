package app.model;

/**
 * A node in a tree.
 */
public interface TreeNode
{
	/**
	 * Gets the count for the node.
	 *
	 * @return local count for the node.
	 */
	int getCount();

	/**
	 * Gets the next node.
	 *
	 * @return next node or null if end of list
	 */
	TreeNode getNext();

	/**
	 * Gets the ID for the node.
	 *
	 * @return node ID.
	 */
	int getId();

	/**
	 * Gets the node text.
	 *
	 * @return text
	 */
	String getText();

	/**
	 * Gets the previous node.
	 *
	 * @return previous node or null if no previous node
	 */
	TreeNode getPrevious();

	/**
	 * Checks whether this node is an end node.
	 *
	 * @return true if the node is an end node
	 */
	boolean isEnd();
}
