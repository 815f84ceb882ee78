package app.contacts;

import java.util.Vector;

import app.model.TextSource;

/** The entries of one contact list: a name and a phone number each; the names are the rows of a list. */
public final class ContactStore implements TextSource {

	/**
	 * names and numbers stay in step: index i of both is one entry.
	 */
	private final Vector names = new Vector();
	private final Vector numbers = new Vector();

	void add(String name, String number) {
		names.addElement(name);
		numbers.addElement(number);
	}

	public String getText(int position) {
		return (String) names.elementAt(position);
	}

	public int size() {
		return names.size();
	}

	public String getNumber(int position) {
		return (String) numbers.elementAt(position);
	}
}
