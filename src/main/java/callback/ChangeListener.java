package callback;

import app.ui.Widget;

public interface ChangeListener
{
	/**
	 * Reports an event on a widget with its value.
	 */
	public void onEvent( Widget src, int event, int value );
}
