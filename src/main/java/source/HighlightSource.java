package source;

import java.util.Vector;

/**
 * A source of the ranges to highlight in each list entry.
 */
public interface HighlightSource
{
	/**
	 * entry is a list entry index; the result holds that entry's ranges.
	 */
	Vector getHighlights(int entry);
}
