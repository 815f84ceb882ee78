package callback;

import app.ui.Widget;

public interface ChangeListener
{
	/**
	 * Reports a range on a widget as its start and end.
	 */
	public void onRange( Widget src, int start, int end );
}
