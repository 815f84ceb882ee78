/*
 * Shows a list whose first row asks the user to enter a phone number, followed by one row per
 * contact name from ContactRepository. The names load once, on the first showNotify; until then
 * size is 1 and only the prompt row exists. Row 0 hands smsText to PhoneNumberScreen. Row n (n >
 * 0) opens the contact store named by items[n - 1] and, if it holds entries, gives it and smsText
 * to ComposeScreen. The list reads its rows back through getText and size, and its events come
 * back through onEvent.
 */
package unnamed;

import app.contacts.ContactRepository;
import app.contacts.ContactStore;
import callback.ActionListener;
import app.model.TextSource;
import app.style.SkinRegistry;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.Widget;
import app.util.StringUtil;

/* An address book screen used to enter or select a phone number */
public final class ItemListScreen extends Panel implements TextSource, ActionListener, app.ui.TextSource {

	private ListView itemList;
	/**
	 * Contact names; null until the first showNotify. List row i shows items[i - 1] because row 0
	 * is the prompt.
	 */
	private String[] items;
	private PhoneNumberScreen localScreen;
	private ComposeScreen remoteScreen;
	/**
	 * Copied into whichever screen a selection opens, so it must be set before the user selects.
	 */
	String smsText;
	private static ItemListScreen instance;

	public static ItemListScreen getInstance() {

		if (instance == null)
			instance = new ItemListScreen();

		return instance;
	}

	public ItemListScreen() {


		// UI Initialization
		setSkinKey("layout_bg");

		// The thumb image width sets both the bar's width and the list's left offset, so the two
		// sit side by side.
		int scrollWidth = SkinRegistry.getResource("scroll_thumb").getWidth();

		ScrollBar scrollBar = new ScrollBar(false);
		scrollBar.setSkinKey("scroll_bg");
		scrollBar.setImages("scroll_thumb", null);
		scrollBar.setThumbLimits(25, 25);
		scrollBar.setOffsets(0, 0, scrollWidth, -30);
		scrollBar.setFlag((byte) 2, 4);
		addItem(scrollBar);

		itemList = new ListView();
		itemList.setAlignment((byte) 4);
		itemList.setRtl(true);
		itemList.setFocusImage("list_focus");
		itemList.setOffsets(scrollWidth, 0, 0, -30);
		itemList.setBar(false, scrollBar);
		itemList.addListener(this);
		addItem(itemList);
		itemList.takeFocus();
		// From here the list pulls its row count and texts from size and getText below.
		itemList.setSource(this);

		remoteScreen = new ComposeScreen();
		localScreen = new PhoneNumberScreen();

		fitBounds();
	}

	private void fitBounds() {

		MainScreen.getInstance();
		MainScreen.adjustBounds(this);
	}

	public final String getLabel() {

		return getDescription();
	}

	public final String getSubtitle() {

		return "return";
	}

	public final String getDescription() {

		// size is never below 1, so this always returns "select", and getLabel does the same.
		if (size() > 0)
			return "select";

		return "";
	}

	public final String getValue() {

		return null;
	}

	public final String getTitle() {

		return StringUtil.format(" ");
	}

	public final void onCommand(final Object src, final String cmd) {

		if (cmd.equals("select")) {

			int curIndex = itemList.getSelectedIndex();

			// Row 0 is the prompt row, so it opens the number-entry screen instead of a contact
			// store.
			if (curIndex == 0) {

				localScreen.smsText = smsText;
				localScreen.show(getCanvas());

			}
			else if (curIndex > 0) {

				AlertDialog.showMessage(persiasoft.microedition.midlet.Localization.getString("wait"));

				// Rows are shifted by one, so selecting row 3 opens the store named items[2].
				ContactStore contactStore = ContactRepository.open(items[curIndex - 1]);

				// A null or empty store opens nothing; only the wait message is dismissed.
				if (contactStore != null && contactStore.size() > 0) {

					remoteScreen.smsText = smsText;
					remoteScreen.contactStore = contactStore;
					remoteScreen.contactList.setSource(contactStore);
					remoteScreen.show(getCanvas());
				}

				AlertDialog.end();
			}
		}
		else if (cmd.equals("return"))
			detach();
	}

	public final void onEvent(final Widget src, final int evt, final int param) {


		// Event 10 from the list is handled exactly like the "select" soft key.
		if (src == itemList && evt == 10)
			onCommand(null, "select");

		else
			super.onEvent(src, evt, param);
	}



	public final String getText(final int position) {

		// The empty string covers positions asked for before the names are loaded.
		if (position != 0)

			if (items != null)
				return StringUtil.format(items[position - 1]);
			else
				return "";


		return persiasoft.microedition.midlet.Localization.getString("enter_phone_number");
	}

	// The list text follows the language chosen in the settings (right to left for layouts 0/1).
	protected final void prepare() {

		itemList.setRtl(AppSettings.getInstance().isRtlLayout());
	}

	protected final void onLayout() {

		super.onLayout();
		// Re-fits the bounds between the title and menu lines after each layout.
		fitBounds();
	}

	public final int size() {

		if (items == null) {
			return 1;
		}

		return items.length + 1;
	}

	protected final void showNotify() {

		super.showNotify();


		// The null check makes the repository read run only once, however often the screen is
		// shown; updateMenuItems then refreshes the soft keys for the new list.
		if (items == null) {

			items = ContactRepository.listNames();
			itemList.setActive(true);
			MainScreen.getInstance().updateMenuItems();
		}
	}
}
