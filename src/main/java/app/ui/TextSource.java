package app.ui;

/** Interface for a text source */
public interface TextSource {
	/**
	 * Every getter returns a display string for the item.
	 */
	public String getLabel();

	public String getSubtitle();

	public String getDescription();

	public String getValue();

	public String getTitle();
}
