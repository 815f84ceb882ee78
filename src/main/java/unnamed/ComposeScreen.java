/*
 * Shows a right-to-left list with a scroll bar at its left edge. Choosing a row, by the select
 * command or list event 10, sends smsText by SMS to the number at the selected index of
 * contactStore and then closes the panel; return only closes it. Both smsText and contactStore
 * must be set before a choice is made, since onCommand reads them.
 */
package unnamed;

import app.contacts.ContactStore;
import app.style.SkinRegistry;
import app.ui.ListView;
import app.ui.Panel;
import app.ui.ScrollBar;
import app.ui.TextSource;
import app.ui.Widget;
import callback.ActionListener;
import sms.SmsSender;

/* the entries of one address-book list; choosing one sends the text by SMS to its number */
public final class ComposeScreen extends Panel implements ActionListener, TextSource {

	/** The message text to send (set by the address-book screen). */
	String smsText;

	/** The chosen list; its entries are the rows of contactList. */
	ContactStore contactStore;

	ListView contactList;

	public ComposeScreen() {

		setSkinKey("layout_bg");

		// The thumb width is both the scroll bar's right offset and the list's left offset, so the
		// bar and the list sit side by side.
		int scrollWidth = SkinRegistry.getResource("scroll_thumb").getWidth();

		ScrollBar scrollBar = new ScrollBar(false);
		scrollBar.setSkinKey("scroll_bg");
		scrollBar.setImages("scroll_thumb", null);
		scrollBar.setThumbLimits(25, 25);
		scrollBar.setOffsets(0, 0, scrollWidth, 0);
		scrollBar.setFlag((byte) 2, 4);
		addItem(scrollBar);

		contactList = new ListView();
		contactList.setAlignment((byte) 4);
		contactList.setRtl(true);
		contactList.setFocusImage("list_focus");
		contactList.setOffsets(scrollWidth, 0, 0, 0);
		contactList.setBar(false, scrollBar);
		contactList.addListener(this);
		addItem(contactList);
		contactList.takeFocus();
	}

	public final String getLabel() {

		return "select";
	}

	public final String getSubtitle() {

		return "return";
	}

	public final String getDescription() {

		return "select";
	}

	public final String getValue() {

		return "";
	}

	public final String getTitle() {

		return "";
	}

	public final void onCommand(final Object src, final String cmd) {

		// With an empty store, select does nothing and the panel stays open, so no number is read
		// for an index that has no entry.
		if (cmd.equals("select") && contactStore.size() > 0) {

			SmsSender.send(smsText, contactStore.getNumber(contactList.getSelectedIndex()));
			detach();
		}
		else if (cmd.equals("return"))
			detach();
	}

	public final void onEvent(final Widget src, final int evt, final int param) {

		if (src == contactList && evt == 10)
			onCommand(null, "select");

		else
			super.onEvent(src, evt, param);
	}

	protected final void onLayout() {

		super.onLayout();
		// The default layout runs first; MainScreen then adjusts the panel's bounds.
		MainScreen.adjustBounds(this);
	}
}
