package unnamed;

/**
 * Page-stepping source driven by NumberInputScreen (the reader and the commentary book).
 */
public interface CommandProvider {
	boolean nextPage();
	boolean prevPage();
	boolean goToPage(int n);
	int currentPage();
}
