/*
 * A browsing screen over a list whose source is a TreeCursor, possibly wrapped in UniqueIndexList
 * layers. "select" descends into the chosen node and "return" moves the cursor back, restoring the
 * selection to the row it returns. Both go through the same unwrapping, which maps the visible row
 * to the cursor's own index. The title shows the cursor's current node. Layout mode decides which
 * side the scroll bar takes. When a search field is present, its text filters the list and the
 * keyboard screen fills it in.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import callback.ActionListener;
import app.model.TextSource;
import app.model.TreeCursor;
import app.model.TreeNode;
import app.model.UniqueIndexList;
import app.style.SkinRegistry;
import app.ui.InputField;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.TextLabel;
import app.ui.Widget;

/* Search screen */
public final class SearchScreen extends Panel implements ActionListener, app.ui.TextSource {

	private InputField searchField;
	private ListView resultList;
	private TextLabel footerBar;
	private ScrollBar scrollPane;


	public SearchScreen() {

		this(false);
	}

	private SearchScreen(final boolean sameLine) {

		setSkinKey("layout_bg");

		// initialize user interface controls
		scrollPane = new ScrollBar(false);
		scrollPane.setSkinKey("scroll_bg");
		scrollPane.setImages("scroll_thumb", null);
		addItem(scrollPane);

		resultList = new ListView();
		// The list drives this scroll bar's thumb.
		resultList.setBar(false, scrollPane);
		resultList.setRtl(true);
		resultList.setFocusImage("list_focus");
		resultList.addListener(this);
		addItem(resultList);
		resultList.takeFocus();

		// The panel is fitted between the title and menu bars before its children are laid out.
		MainScreen.getInstance();
		MainScreen.adjustBounds(this);


		// layout user interface controls
		int scrollWidth = SkinRegistry.getResource("scroll_thumb").getWidth();


		AppSettings settings = AppSettings.getInstance();
		if (searchField != null) {

			searchField.setOffsets(40, -settings.lineHeight - 4, -4, -2);
			footerBar.setOffsets(41, -settings.lineHeight - 4, -5, -2);

		}
		// Modes 0 and 1 put the bar on one edge and start the list after it, with a right-to-left
		// field; mode 2 mirrors this with a left-to-right field; any other mode sets no offsets.
		// With a field, the bottom is kept lineHeight + 5 pixels up to leave room for its row.
		switch (settings.layoutMode) {

			case 0:
			case 1:
				scrollPane.setFlags(4, 16, 4, 32);

				if (searchField != null) {

					scrollPane.setOffsets(0, 0, scrollWidth, -settings.lineHeight - 5);
					resultList.setOffsets(scrollWidth, 0, 0, -settings.lineHeight - 5);

					searchField.setRtl(true);
					searchField.setAlignment((byte) 2);
					footerBar.setWrapping(true, (byte) 1);
				}
				else {

					scrollPane.setOffsets(0, 0, scrollWidth, 0);
					resultList.setOffsets(scrollWidth, 0, 0, 0);
				}
				break;

			case 2:
				scrollPane.setFlags(8, 16, 8, 32);

				if (searchField != null) {

					scrollPane.setOffsets(scrollWidth, 0, 0, -settings.lineHeight - 5);
					resultList.setOffsets(0, 0, scrollWidth, -settings.lineHeight - 5);

					searchField.setRtl(false);
					searchField.setAlignment((byte) 1);
					footerBar.setWrapping(true, (byte) 2);
				}
				else {

					scrollPane.setOffsets(scrollWidth, 0, 0, 0);
					resultList.setOffsets(0, 0, scrollWidth, 0);
				}
				break;

			default:
				break;
			}
	}

	public final String getLabel() {

		if (resultList.getSource().size() > 0)
			return "select";

		return "";
	}

	public final String getSubtitle() {

		return "return";
	}

	public final String getDescription() {

		// With a field, the middle key offers "list_menu" instead of "select".
		if (resultList.getSource().size() > 0)
			if (searchField != null)
				return "list_menu";

			else
				return "select";

		return "";
	}

	public final String getValue() {

		return null;
	}

	public final String getTitle() {

		TextSource resultSource = resultList.getSource();
		int index = resultList.getSelectedIndex();

		// Each wrapper maps a visible row to its row in the wrapped source. If a filter shows
		// delegate rows 4 and 9, visible row 1 becomes 9.
		while (resultSource instanceof UniqueIndexList)  {

			index = ((UniqueIndexList) resultSource).getValueAt(index);
			resultSource = ((UniqueIndexList) resultSource).getDelegate();
		}

		TreeNode node = null;
		if (resultSource instanceof TreeCursor)
			node = ((TreeCursor) resultSource).getCurrent();

		if (node != null)
			return node.toString();

		return "";
	}

	public final void onCommand(final Object src, final String cmd) {


		if (cmd.equals("select") || cmd.equals("return")) {


			TextSource resultSource = resultList.getSource();
			int index = resultList.getSelectedIndex();


			// Same unwrapping as getTitle, so the cursor receives its own row index rather than
			// the filtered one.
			while (resultSource instanceof UniqueIndexList) {

				index = ((UniqueIndexList) resultSource).getValueAt(index);
				resultSource = ((UniqueIndexList) resultSource).getDelegate();
			}

			// Neither command does anything unless the innermost source is a TreeCursor; "return"
			// does not close the screen.
			if (resultSource instanceof TreeCursor) {

				if (cmd.equals("select")) {


					((TreeCursor) resultSource).moveForward(index);
					if (searchField != null)
						searchField.clear();
					// Re-activating the list makes it pick up the cursor's new children.
					resultList.setActive(true);
				}
				else {

					// A negative position means there was nothing to go back to, so the selection
					// is left alone.
					int position = ((TreeCursor) resultSource).moveBack();
					if (position >= 0) {

						resultList.setActive(true);
						resultList.moveTo(position, (byte) 1);
					}
				}

				// Runs after both moves because the title comes from the cursor's current node.
				MainScreen.getInstance().updateTitleLayout();
			}
		}
		else if (cmd.equals("keyboard")) {

			// The keyboard mode follows the layout mode, and the field's current text is passed in
			// to edit.
			KeyboardScreen.getInstance().openForInput(getCanvas(), AppSettings.keyboardModeFor(AppSettings.getInstance().layoutMode), searchField.getText(), this);
		}
		else if (cmd.equals("keyboard_input"))
			searchField.setTitle(KeyboardScreen.getInstance().inputField.getText());

	}

	public final void onEvent(final Widget src, final int evt, final int param) {


		// Only the search field's events are handled here: 9 re-filters the list with the field
		// text and 10 opens the keyboard; everything else goes to super.
		if (src == searchField)
			switch (evt) {


				case 9:


					if (src == searchField)
						resultList.setFilter(searchField.getText());
					else if (src == resultList)
						MainScreen.getInstance().updateMenuItems();
					return;

				case 10:
					onCommand(this, "keyboard");
					return;

				default:
					break;
				}

		super.onEvent(src, evt, param);
	}


	public final boolean onKeyPressed(final int keyCode) {

		switch (keyCode) {

			// UP and DOWN go straight to the list, even when another child holds focus.
			case Canvas.UP:
			case Canvas.DOWN:

			return resultList.onKeyPressed(keyCode);

			default:
			return super.onKeyPressed(keyCode);
		}
	}
}
