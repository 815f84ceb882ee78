package tree;

/**
 * Specialized list of integers.
 */
public final class IntList {
    /**
     * Array of elements
     */
    private int[] elements;

    /**
     * Number of elements in the list.
     */
    private int size;

    /**
     * Creates an integer list with room for 5 elements.
     */
    public IntList() {
        this(5);
    }

    /**
     * Creates an integer list with the given capacity.
     *
     * @param capacity initial capacity of the list
     */
    public IntList(int capacity) {
        elements = new int[capacity];
        size = 0;
    }

    /**
     * Add an integer to the list.
     *
     * @param value new value
     */
    public final void add(int value) {
        // Grows by exactly one slot when full, so every add past capacity copies the whole array.
        if (size == elements.length) {
            int[] newElements = new int[size + 1];
            System.arraycopy(elements, 0, newElements, 0, size);
            elements = newElements;
        }
        elements[size] = value;
        ++size;
    }

    /**
     * Returns number of integers in the list,
     *
     * @return size of the list.
     */
    public final int size() {
        return size;
    }

    /**
     * Returns the integer at given position in the list.
     *
     * @param index position of the element
     * @return stored integer
     */
    public final int get(int index) {
        // Only the upper bound is checked here; a negative index fails in the array access
        // instead.
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return elements[index];
    }
}
