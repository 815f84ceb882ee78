// Stand-in for JSR-75 Contact (see PIM): the field ids of a phone-book entry. Called members only.
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int FORMATTED_NAME = 105;
	int TEL = 115;
}
