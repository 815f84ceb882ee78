// Stand-in for JSR-75 PIMItem (see PIM): one phone-book entry. Called members only.
package javax.microedition.pim;

public interface PIMItem {
	int countValues(int field);

	String getString(int field, int index);
}
