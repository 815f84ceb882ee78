package source;

import java.util.Vector;

/**
 * A source of the sub-items of each list entry (the ranges to highlight in it).
 */
public interface ItemSource
{
	Vector getItemChildren(int i);
}
