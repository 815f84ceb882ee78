// Stand-in for JSR-75 PIMList (see PIM): one opened phone-book list. Called members only.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class PIMList {
	private final Vector items;

	PIMList(Vector items) {
		this.items = items;
	}

	public Enumeration items() throws PIMException {
		return items.elements();
	}

	/**
	 * Does nothing here; JSR-75 closes the list, after which items() throws PIMException.
	 */
	public void close() throws PIMException {
	}
}
