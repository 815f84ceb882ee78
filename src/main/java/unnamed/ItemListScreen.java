package unnamed;

import app.contacts.ContactRepository;
import app.contacts.ContactStore;
import app.event.ActionListener;
import app.model.TextSource;
import app.style.SkinRegistry;
import app.ui.AlertDialog;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.SoftKeySource;
import app.ui.Widget;
import app.util.StringUtil;

/* An address book screen used to enter or select a phone number */
public final class ItemListScreen extends Panel implements TextSource, ActionListener, SoftKeySource {

	private ListView itemList;
	private String[] items;
	private PhoneNumberScreen localScreen;
	private ComposeScreen remoteScreen;
	String title;
	private static ItemListScreen instance;

	public static ItemListScreen getInstance() {

		if (instance == null)
			instance = new ItemListScreen();

		return instance;
	}

	public ItemListScreen() {


		// UI Initialization
		setStyle("layout_bg");

		int w = SkinRegistry.getResource("scroll_thumb").getWidth();

		ScrollBar scrollBar = new ScrollBar(false);
		scrollBar.setStyle("scroll_bg");
		scrollBar.setImages("scroll_thumb", null);
		scrollBar.setThumbLimits(25, 25);
		// Leaves 30 pixels at the bottom for the soft-key bar.
		scrollBar.setBounds(0, 0, w, -30);
		scrollBar.setFlag((byte) 2, 4);
		addItem(scrollBar);

		itemList = new ListView();
		itemList.setAlignment((byte) 4);
		itemList.setEnabled(true);
		itemList.setFocusStyle("list_focus");
		itemList.setBounds(w, 0, 0, -30);
		itemList.setBar(false, scrollBar);
		itemList.addChangeListener(this);
		addItem(itemList);
		itemList.requestFocus();
		itemList.setSource(this);

		remoteScreen = new ComposeScreen();
		localScreen = new PhoneNumberScreen();

		registerHandler();
	}

	private void registerHandler() {

		Navigator.getInstance();
		Navigator.show(this);
	}

	public final String getLabel() {

		return getDescription();
	}

	public final String getSubtitle() {

		return "return";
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

		return StringUtil.format(" ");
	}

	public final void onCommand(final Object src, final String cmd) {

		if (cmd.equals("select")) {

			int curIndex = itemList.getSelectedIndex();

			if (curIndex == 0) {

				localScreen.address = title;
				localScreen.showOn(getCanvas());

			}
			else if (curIndex > 0) {

				AlertDialog.showWaiting(persiasoft.microedition.midlet.Messages.getString("wait"));

				// Row indices are offset by one because row 0 is the manual-entry row.
				ContactStore contactStore = ContactRepository.open(items[curIndex - 1]);

				if (contactStore != null && contactStore.count() > 0) {

					remoteScreen.address = title;
					remoteScreen.contactStore = contactStore;
					// The store is appended to contactList on every selection, so repeated picks
					// add it again.
					remoteScreen.contactList.add(contactStore);
					remoteScreen.showOn(getCanvas());
				}

				// The waiting alert is always ended, even when the store is null or empty and no
				// screen opens.
				AlertDialog.end();
			}
		}
		else if (cmd.equals("return"))
			detach();
	}

	public final void onEvent(final Widget src, final int evt, final int param) {


		if (src == itemList && evt == 10)
			onCommand(null, "select");

		else
			super.onEvent(src, evt, param);
	}



	public final String getText(final int position) {

		if (position != 0)

			if (items != null)
				return StringUtil.format(items[position - 1]);
			else
				return "";


		return persiasoft.microedition.midlet.Messages.getString("enter_phone_number");
	}

	protected final void onLayout() {

		super.onLayout();
		// Re-registers with the Navigator after each layout so the soft keys reflect this screen.
		registerHandler();
	}

	public final int size() {

		if (items == null) {
			return 1;
		}

		return items.length + 1;
	}

	protected final void showNotify() {

		super.showNotify();


		// Names are loaded only on the first show; later shows keep the list from that load.
		if (items == null) {

			items = ContactRepository.listNames();
			itemList.setActive(true);
			Navigator.getInstance().updateMenuItems();
		}
	}
}
