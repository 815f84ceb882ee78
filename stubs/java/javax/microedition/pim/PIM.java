// Stand-in for JSR-75 PIM (no registry serves it for MicroEmulator): the phone book is read from the UTF-8 text file
// named by the system property `pim.contacts`, one entry per line `list|name|number`, `#` comment lines. Called members only.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static PIM instance;

	protected PIM() {}

	public static PIM getInstance() {
		if (instance == null)
			instance = new PIM();
		return instance;
	}

	/** Rows of the phone-book file as String[3] {list, name, number}. */
	private static Vector rows() {
		Vector rows = new Vector();
		String path = System.getProperty("pim.contacts");
		if (path == null)
			return rows;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split("\\|", 3);
				if (!line.startsWith("#") && f.length == 3)
					rows.addElement(f);
			}
			in.close();
		} catch (IOException e) {
		}
		return rows;
	}

	public String[] listPIMLists(int pimListType) {
		Vector names = new Vector();
		Vector rows = rows();
		for (int i = 0; pimListType == CONTACT_LIST && i < rows.size(); i++) {
			String list = ((String[]) rows.elementAt(i))[0];
			if (!names.contains(list))
				names.addElement(list);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
		Vector items = new Vector();
		Vector rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			final String[] row = (String[]) rows.elementAt(i);
			if (row[0].equals(name))
				items.addElement(new Contact() {
					// Always 1 here, and getString ignores the index; JSR-75 counts the stored
					// values, 0 for an absent field.
					public int countValues(int field) { return 1; }
					public String getString(int field, int index) { return field == TEL ? row[2] : row[1]; }
				});
		}
		if (pimListType != CONTACT_LIST || items.isEmpty())
			throw new PIMException("no list " + name);
		return new PIMList(items);
	}
}
