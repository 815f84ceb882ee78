package tree;

import java.util.Vector;

/**
 * Specialized list of objects, the object counterpart of IntList.
 */
public final class ItemList {
    /**
     * Elements of the list.
     */
    public Vector items;

    /**
     * Creates an object list with the given initial capacity.
     *
     * @param capacity initial capacity of the list
     */
    public ItemList(byte capacity) {
        // capacity is a byte, so at most 127 up front; the Vector grows past it, and a negative
        // one throws.
        items = new Vector(capacity);
    }

    public final void add(Object item) {
        items.addElement(item);
    }

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    public final int indexOf(Object item) {
        return items.indexOf(item);
    }
}
