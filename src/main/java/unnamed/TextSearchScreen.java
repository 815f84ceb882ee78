package unnamed;

import app.text.ResourceFactory;
import app.ui.InputField;
import app.ui.Panel;
import app.ui.ProgressBar;
import app.ui.TextSource;
import app.ui.Widget;
import callback.ActionListener;
import selection.SelectionHelper;

/* in-text search bar: a one-line query field above the menu line; its task moves the host list to each hit */
public final class TextSearchScreen extends Panel implements ActionListener, TextSource {

	private static TextSearchScreen instance;

	/** While true, text changes in the field are not reported to the soft keys. */
	public boolean ignoreTextChange;

	public ProgressBar progressBar;

	private InputField searchField;

	private SelectionHelper searchTask;

	/**
	 * The singleton is created lazily and without synchronization, so every host shares this one
	 * bar.
	 */
	public static TextSearchScreen getInstance() {

		if (instance == null)
			instance = new TextSearchScreen();

		return instance;
	}

	private TextSearchScreen() {

		setSkinKey("layout_bg");

		// Progress bar and search field take the same row.
		progressBar = new ProgressBar(null, "prgrs_fg", 0);
		addItem(progressBar);

		searchField = new InputField();
		searchField.setFont(ResourceFactory.getFont("edit"));
		searchField.setSkinKey("edit_search");
		searchField.setBoundsPadding(2, 0, 2, 0);
		searchField.addListener(this);
		addItem(searchField);
	}

	/** The height the bar takes from its host, above the menu line. */
	public final int getPanelOffset() {

		// With lineHeight 20 this gives 23.
		return AppSettings.getInstance().lineHeight + 3;
	}

	/**
	 * A task has to be set before any non-empty search runs.
	 */
	public final void setSearchTask(SelectionHelper task) {

		searchTask = task;
	}

	public final String getLabel() {

		// An empty field leaves the label blank, and onCommand ignores search on empty text as
		// well.
		return searchField.getText().length() > 0 ? "search" : "";
	}

	public final String getSubtitle() {

		return "return";
	}

	public final String getDescription() {

		return "keyboard";
	}

	public final String getValue() {

		return "";
	}

	public final String getTitle() {

		return "";
	}

	/** The host's title stays while the bar is open. */
	public final boolean isTransient() {

		return true;
	}

	public final void onCommand(final Object src, final String cmd) {

		if (cmd.equals("return"))
			detach();

		// Each search moves on from the entry in view, so repeating it finds the next hit; with
		// no further hit the view stays where it is.
		else if (cmd.equals("search") && searchField.getText().length() > 0)
			searchTask.find(searchField.getText(), true);

		else if (cmd.equals("keyboard"))
			KeyboardScreen.getInstance().openForInput(getCanvas(),
					AppSettings.keyboardModeFor(AppSettings.getInstance().layoutMode), searchField.getText(), this);

		else if (cmd.equals("keyboard_input")) {

			searchField.setTitle(KeyboardScreen.getInstance().inputField.getText());
			// The label depends on the field text, so the soft keys are refreshed after the text
			// is replaced and before searching.
			MainScreen.getInstance().updateMenuItems();
			onCommand(src, "search");
		}
	}

	public final void onEvent(final Widget src, final int evt, final int param) {

		if (src == searchField && evt == 10)
			onCommand(this, "keyboard");

		else if (src == searchField && evt == 9 && !ignoreTextChange)
			MainScreen.getInstance().updateMenuItems();

		else
			super.onEvent(src, evt, param);
	}

	protected final void prepare() {

		super.prepare();
		searchField.takeFocus();
	}

	protected final void onLayout() {

		super.onLayout();
		// Input mode and direction are set again on every layout, so a changed layoutMode takes
		// effect the next time the bar is laid out.
		searchField.setKeyRepeater(AppSettings.createInputMode(
				AppSettings.keyboardModeFor(AppSettings.getInstance().layoutMode)));
		searchField.setRtl(AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode));

		// A full-width row just above the menu line.
		int line = AppSettings.getInstance().lineHeight;
		setFlags(4, 32, 8, 32);
		// With lineHeight 20 the bar runs from -43 to -21: 22 pixels, leaving one pixel above the
		// menu line.
		setOffsets(0, -line - getPanelOffset(), 0, -line - 1);
		// The progress bar and the field get identical flags and offsets, so each covers the
		// other's area.
		progressBar.setFlags(4, 16, 8, 32);
		progressBar.setOffsets(2, 1, -2, -1);
		searchField.setFlags(4, 16, 8, 32);
		searchField.setOffsets(2, 1, -2, -1);
	}
}
