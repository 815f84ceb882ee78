package tree;

import app.style.Rect;
import app.style.Size;

import java.util.Vector;

/**
 * An abstract representation for a tree of nodes.
 */
public abstract class AbstractTree {
    /**
     * The source associated with the tree.
     */
    protected TreeSource treeSource;

    /**
     * The current position inside the tree.
     */
    private int position;

    /**
     * Optional data list associated with the tree.
     */
    protected ItemList data;

    /**
     * Tree size provided in case there is no data list.
     */
    private int count;

    /**
     * Creates an abstract tree object.
     */
    public AbstractTree() {
        // Delegates so both constructors share one initialisation path, including the default
        // source.
        this(null);
    }

    /**
     * Creates an abstract tree object with the given source.
     *
     * @param treeSource source, or null for a default one
     */
    public AbstractTree(TreeSource treeSource) {
        // A null source is replaced, so getTreeSource never returns null for trees built here.
        if (treeSource == null) {
            treeSource = new DefaultTreeSource(true, new Size(), (byte) 4, false, false);
        }
        this.treeSource = treeSource;
        this.data = null;
        position = 0;
        count = 0;
    }

    /**
     * Tries to insert a node to the tree at a given position.
     *
     * @param id       new node ID
     * @param position position of insertion
     * @param box      bounds of the inserted node
     * @param force    additional insertion flag
     * @return index of inserted position.
     */
    public abstract int insertNode(int id, int position, Rect box, boolean force);

    /**
     * Finds all the nodes with the given starting and ending IDs.
     *
     * @param startId start node ID
     * @param endId   end node ID
     * @return vector of nodes with matching IDs
     */
    public abstract Vector findNodes(int startId, int endId);

    /**
     * Computes the size of the box enclosing all the children.
     *
     * @return enclosing size
     */
    public Size computeSize() {
        // Starts from an empty box at the origin, so the union always covers (0,0) even when no
        // child is there.
        Rect box = new Rect();
        int count = getCount();
        // With zero children the result is the size of the empty box, (0,0).
        for (int i = 0; i < count; i++) {
            Rect node = getChild(i);
            box.union(node);
        }
        return box.getSize();
    }

    /**
     * Gets the source of the tree.
     *
     * @return tree source
     */
    public final TreeSource getTreeSource() {
        return treeSource;
    }

    /**
     * Gets the absolute number of children in the tree.
     *
     * @return tree size
     */
    public final int getCount() {
        // Once a data list is set, its item count wins and the stored count is ignored until data
        // is cleared to null.
        return (this.data != null) ? this.data.items.size() : this.count;
    }

    /**
     * Gets the first child matching the specified position.
     *
     * @param position index of the requested child
     * @return the child node or null if no node was found
     */
    public Rect getChild(int position) {
        // Only the first match is used; a non-null but empty vector makes elementAt throw.
        Vector nodes = findNodes(position, position);
        if (nodes != null) {
            return (Rect) nodes.elementAt(0);
        }
        return null;
    }

    /**
     * Gets the current position inside the tree.
     *
     * @return position number
     */
    public final int getPosition() {
        return position;
    }

    /**
     * Sets the child data
     *
     * @param data child list
     * @return true if succeeded
     */
    public boolean setData(ItemList data) {
        // Accepts null, which hands sizing back to the count field.
        this.data = data;
        return true;
    }

    /**
     * Sets the current position inside the tree.
     *
     * @param position position number
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Tries to set the absolute number of children in the tree.
     * <p/>
     * The absolute number of children can be changed only if the data list is
     * not set.
     *
     * @param count number of children
     * @return true if the change is successful
     * @see #data
     * @see #setData(tree.ItemList)
     */
    public final boolean setCount(int count) {
        // Refused while data is set, because getCount would not report it anyway.
        if (data != null) {
            return false;
        }
        this.count = count;
        return true;
    }
}
