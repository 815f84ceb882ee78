package unnamed;

import app.style.Insets;
import app.style.SkinRegistry;
import app.text.ResourceFactory;
import app.ui.InputField;
import app.ui.KeyRepeater;
import app.ui.Panel;
import app.ui.TextSource;
import app.ui.Widget;
import app.util.StringUtil;
import app.widget.Drawable;
import callback.ActionListener;
import sms.SmsSender;

/* phone number screen: a numeric field; "send" sends the text by SMS to the typed number */
public final class PhoneNumberScreen extends Panel implements ActionListener, TextSource {

	/** The message text to send (set by the address-book screen). */
	String smsText;

	private InputField numberField;

	public PhoneNumberScreen() {

		Drawable frameBorder = SkinRegistry.getResource("message_bg");
		Insets frameInsets = frameBorder.getInsets();
		// The insets belong to the message_bg skin and get a small margin added before they become
		// the panel's padding.
		frameInsets.addValues(3, 3, 3, 1);
		setBoundsPadding(frameInsets.left, frameInsets.top, frameInsets.right, frameInsets.bottom);
		setFlags(1, 32, 1, 32);
		setSkinKey("message_bg");
		setMode(1);

		numberField = new InputField();
		numberField.setFont(ResourceFactory.getFont("edit"));
		numberField.setSkinKey("n_edit");
		numberField.setBoundsPadding(2, 0, 2, 0);
		// The repeater limits typed keys to digits. Send still checks isNumeric, because the text
		// can also come back from the keyboard screen.
		numberField.setKeyRepeater(new KeyRepeater("numeric"));
		numberField.setAlignment((byte) 4);
		numberField.addListener(this);
		addItem(numberField);
	}

	/**
	 * These labels are also the commands that onCommand handles, so renaming one breaks its
	 * branch.
	 */
	public final String getLabel() {

		return "send";
	}

	public final String getSubtitle() {

		return "cancel";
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

	public final void onCommand(final Object src, final String cmd) {

		if (cmd.equals("cancel"))
			detach();

		else if (cmd.equals("keyboard"))
			KeyboardScreen.getInstance().openForInput(getCanvas(), 2, numberField.getText(), this);

		else if (cmd.equals("keyboard_input")) {

			numberField.setTitle(KeyboardScreen.getInstance().inputField.getText());
			// Keyboard input is committed at once, as in the other input screens.
			onCommand(src, "send");
		}

		else if (cmd.equals("send")) {

			// The field shows formatted digits, so they are normalized before sending.
			String number = StringUtil.normalize(numberField.getText());
			// An empty or non-numeric number sends nothing and leaves the screen open.
			if (BookmarkMenu.isNumeric(number)) {

				// smsText has to be set before send. This class never sets it.
				SmsSender.send(smsText, number);
				detach();
			}
		}
	}

	/**
	 * Only event 10 from the number field is handled. All other events are dropped and not passed
	 * to super.
	 */
	public final void onEvent(final Widget src, final int evt, final int param) {

		if (src == numberField && evt == 10)
			onCommand(this, "keyboard");
	}

	protected final void onAttach() {

		// Each share starts with an empty number.
		numberField.clear();
	}

	protected final void prepare() {

		super.prepare();
		// Focus is taken on every prepare so that key presses reach the field at once.
		numberField.takeFocus();
	}

	protected final void onLayout() {

		super.onLayout();

		// As wide as the screen less a margin, one field high, just above the menu line.
		int width = MainScreen.getInstance().getWidth() - 20;
		int height = AppSettings.getInstance().lineHeight + getContentInsets().vertical();
		// With a 240-wide screen, lineHeight 20 and vertical insets 6: width 220, height 26,
		// offsets -110, -46, 110, -20.
		setOffsets(-width / 2, -AppSettings.getInstance().lineHeight - height, width / 2, -AppSettings.getInstance().lineHeight);
	}
}
