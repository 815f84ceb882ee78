/*
 * A single shared options dialog, created in the static initializer, that lists strings and stores
 * the chosen one as a preference. showMenu sets the preference key and the option strings, then
 * shows the dialog over the given screen. The list reads the options back through size and
 * getText. Selecting a row closes the dialog, normalizes the text and saves it under the key only
 * if BookmarkMenu.isNumeric accepts it; cancel just closes. onLayout anchors the dialog one line
 * above the bottom and sizes it to its content.
 */
package unnamed;

import callback.ActionListener;
import app.model.TextSource;
import app.prefs.PreferenceStore;
import app.style.Range;
import app.style.Rect;
import app.style.Size;
import app.text.ResourceFactory;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.Widget;
import app.util.StringUtil;

/* Options menu dialog */
public final class OptionMenuScreen extends Panel implements TextSource, ActionListener, app.ui.TextSource {

	private ListView optionList;
	private String[] options;
	/**
	 * Preference key that a selected option is saved under; replaced on every showMenu.
	 */
	private String settingKey;
	private static OptionMenuScreen instance;

	static {

		// Created eagerly, so showMenu can use instance without a null check.
		instance = new OptionMenuScreen();
	}

	public OptionMenuScreen() {

		setFlag((byte) 1, 32);

		setSkinKey("menu_bg");

		optionList = new ListView();
		optionList.setFont(ResourceFactory.getFont("default"));
		optionList.setFocusImage("list_focus");
		optionList.getBar(false).setVisible(false);
		optionList.setBoundsPadding(2, 2, 2, 2);
		// The list draws its rows from getText and size, so they change whenever options is
		// replaced.
		optionList.setSource(this);
		optionList.addListener(this);
		addItem(optionList);
		optionList.takeFocus();
	}

	// Show option menu dialog
	public static void showMenu(final Screen dialog, final String key, final String[] options) {

		// Key and options must be set before show so the list reads the new rows.
		instance.settingKey = key;
		instance.options = options;
		instance.optionList.setActive(true);
		instance.show(dialog);
	}

	public final String getText(final int index) {

		// Indexes outside 0..size()-1 give "" instead of throwing.
		if (!Range.inRange(index, 0, size() - 1))
			return "";
		else
			return options[index];
	}

	public final String getLabel() {

		if (size() > 0)
			return "select";

		return "";
	}

	public final String getSubtitle() {

		return "cancel";
	}

	public final String getDescription() {

		if (size() > 0)
			return "select";

		return "";
	}

	public final String getValue() {

		return null;
	}

	public final String getTitle() {

		return "";
	}

	public final void onCommand(final Object src, final String cmd) {

		if (cmd.equals("select")) {

			// The dialog closes before the value is checked, so a rejected option still closes it.
			detach();

			// Normalizing turns the displayed, possibly formatted text into the plain form that is
			// checked and stored.
			final String option = StringUtil.normalize(options[optionList.getSelectedIndex()]);

			if (BookmarkMenu.isNumeric(option))
				PreferenceStore.save(settingKey, option);
		}
		else if (cmd.equals("cancel"))
			detach();

	}

	public final void onEvent(final Widget src, final int evt, final int param) {

		if (src == optionList && evt == 10)
			onCommand(null, "select");
		else
			super.onEvent(src, evt, param);
	}

	public final void onLayout() {

		super.onLayout();

		// Provisional offsets; when a canvas is attached, the two setOffset calls below override
		// the top and bottom edges.
		setOffsets(0, -2*AppSettings.getInstance().lineHeight - 10, 0, -AppSettings.getInstance().lineHeight);

		Screen canvas = getCanvas();

		if (canvas != null) {

			setFlag((byte) 1, 32);

			// Fit the dialog to its content, at most three quarters of the screen height
			Size contentSize = optionList.getContentSize();
			contentSize.expand(optionList.getContentInsets().horizontal(), optionList.getContentInsets().vertical());

			Rect area = getCanvas().getBounds();
			AppSettings settings = AppSettings.getInstance();
			setOffset((byte) 3, -settings.lineHeight);
			// The height is the list content plus one line, capped at three quarters of the
			// screen. On a 320-pixel screen with 200 pixels of content and 20-pixel lines,
			// min(240, 220) = 220, so the top sits 220 pixels up.
			setOffset((byte) 1, -Math.min(3 * area.height / 4, contentSize.height + settings.lineHeight));

		}
	}

	public final int size() {

		if (options == null) {

			return 0;
		}

		return options.length;
	}
}
