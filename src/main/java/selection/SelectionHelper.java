package selection;

import app.model.EntryProvider;
import app.text.Page;
import app.ui.ListView;
import unnamed.TextSearchScreen;

/**
 * The in-text search task: finds a query in the entries of a host list and moves the list there.
 */
public final class SelectionHelper implements SelectionListener
{
	/**
	 * The host list searched.
	 */
	private ListView list;

	/**
	 * Binds the task to the host list; the search bar drives it through find.
	 */
	public final void attach(ListView list, TextSearchScreen bar)
	{
		this.list = list;
		list.setListener(this);
	}

	/**
	 * Moves the list to the next (or previous) entry whose text holds the query, put at the top of the view.
	 *
	 * @return the entry index, or -1 if there is none
	 */
	public final int find(String query, boolean forward)
	{
		EntryProvider model = list.getModel();
		int step = forward ? 1 : -1;
		// Starts one past the selected entry in the search direction, so a repeated find moves on.
		// It stops at either end without wrapping and skips null entries.
		for (int i = list.getSelectedIndex() + step; i >= 0 && i < model.size(); i += step)
		{
			Page page = model.getEntry(i);
			// A case-sensitive plain substring match on the entry text.
			if (page != null && page.getText().indexOf(query) >= 0)
			{
				list.scrollTo(i, 0, (byte) 2);
				return i;
			}
		}
		return -1;
	}
}
