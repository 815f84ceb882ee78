package app.contacts;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

/** The phone's contact lists, read through JSR-75 PIM. */
public final class ContactRepository {

	/** Names of the phone's contact lists. */
	public static String[] listNames() {
		return PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
	}

	/** The entries with a phone number of the named list, or null when it cannot be opened. */
	public static ContactStore open(String name) {
		try {
			// The list is opened read-only.
			PIMList list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, name);
			ContactStore store = new ContactStore();
			for (Enumeration e = list.items(); e.hasMoreElements(); ) {
				Contact c = (Contact) e.nextElement();
				// Contacts without a phone number are skipped; only the first name and first
				// number are kept.
				if (c.countValues(Contact.TEL) > 0)
					store.add(c.getString(Contact.FORMATTED_NAME, 0), c.getString(Contact.TEL, 0));
			}
			list.close();
			return store;
		} catch (PIMException e) {
			// Only PIMException becomes null; other exceptions propagate.
			return null;
		}
	}
}
