package unnamed;

/**
 * Where an ayah's commentary starts: a book (volume index file) and a paragraph position in it.
 */
public final class PageRecord {
    /**
     * Both fields are public and mutable, and the constructor stores them without any range check.
     */
    public int book;
    public int offset;

    public PageRecord(int book, int offset) {
        this.book = book;
        this.offset = offset;
    }
}
