package unnamed;

/**
 * Where an ayah's commentary starts: a book (volume index file) and a paragraph position in it.
 */
public final class PageRecord {
    public int page;
    public int offset;

    public PageRecord(int page, int offset) {
        this.page = page;
        this.offset = offset;
    }
}
