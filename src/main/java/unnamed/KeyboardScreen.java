package unnamed;

import javax.microedition.lcdui.Canvas;

import app.input.KeyMap;
import app.text.ResourceFactory;
import app.ui.Button;
import app.ui.InputField;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.TextSource;
import callback.ActionListener;

/* on-screen keyboard: a grid of the characters of a key map, moved over with the game keys */
public final class KeyboardScreen extends Panel implements ActionListener, TextSource {

	/**
	 * The index is the input mode, and keys keeps one row per map in the same order.
	 */
	private static final String[] MAP_NAMES = { "farsi", "english", "numeric" };
	private static final int COLUMNS = 6;

	/**
	 * One keyboard is shared; openForInput resets its mode, selection and text each time.
	 */
	private static KeyboardScreen instance;

	/** The typed text; callers read it on "keyboard_input". */
	public InputField inputField;

	/** The keys of each input mode, one character each. */
	private Button[][] keys = new Button[3][];
	private int mode;
	private int selected;
	private ActionListener listener;

	public static KeyboardScreen getInstance() {

		if (instance == null)
			instance = new KeyboardScreen();

		return instance;
	}

	private KeyboardScreen() {

		setSkinKey("kbrd_bg");

		inputField = new InputField();
		inputField.setFont(ResourceFactory.getFont("edit"));
		inputField.setSkinKey("n_edit");
		inputField.setBoundsPadding(2, 0, 2, 0);
		inputField.setActive(false);
		addItem(inputField);

		// The key labels are the characters on the keypad keys, in keypad order.
		String pad = "1234567890*#";
		for (int m = 0; m < 3; m++) {
			KeyMap map = KeyMap.load(MAP_NAMES[m]);
			StringBuffer chars = new StringBuffer();
			// Every character of each key label becomes its own key, so a row can hold more than
			// twelve keys. A map that fails to load gives an empty row.
			for (int i = 0; map != null && i < pad.length(); i++)
				chars.append(map.keyLabel(pad.charAt(i)));
			keys[m] = new Button[chars.length()];
			for (int i = 0; i < chars.length(); i++) {
				Button key = new Button(String.valueOf(chars.charAt(i)));
				key.setActive(false);
				key.setFont(ResourceFactory.getFont("edit"));
				key.setNormalText("kbrd_normal");
				key.setPointerText("kbrd_push");
				key.setCommand(String.valueOf(chars.charAt(i)));
				key.setActionListener(this);
				// Keys stay hidden until openForInput shows their mode.
				key.setVisible(false);
				addItem(key);
				keys[m][i] = key;
			}
		}
	}

	/**
	 * Shows the keyboard of the input mode (0 farsi, 1 english, 2 numeric) with the field preset
	 * to the text; confirming sends "keyboard_input" to the listener.
	 */
	public final void openForInput(Screen canvas, int mode, String text, ActionListener listener) {

		// The old mode's keys are hidden before this.mode is replaced.
		for (int i = 0; i < keys[this.mode].length; i++)
			keys[this.mode][i].setVisible(false);
		this.mode = mode;
		this.listener = listener;
		selected = 0;
		for (int i = 0; i < keys[mode].length; i++) {
			keys[mode][i].setVisible(true);
			// The first key starts highlighted, matching selected 0.
			keys[mode][i].setNormalText(i == 0 ? "kbrd_active" : "kbrd_normal");
		}
		inputField.setKeyRepeater(AppSettings.createInputMode(mode));
		inputField.setTitle(text);
		show(canvas);
	}

	public final String getLabel() {

		return "select";
	}

	public final String getSubtitle() {

		return "cancel";
	}

	public final String getDescription() {

		return "ok";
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

		else if (cmd.equals("ok")) {

			// The keyboard is closed before the listener is told, so the listener reads inputField
			// after the panel below has focus again.
			detach();
			listener.onCommand(this, "keyboard_input");
		}
		else if (cmd.equals("select") && keys[mode].length > 0)
			type(keys[mode][selected].getCommand());

		// a tapped key sends its character
		else if (cmd.length() == 1)
			type(cmd);
	}

	private void type(String ch) {

		inputField.setTitle(inputField.getText() + ch);
	}

	private void select(int index) {

		if (keys[mode].length == 0)
			return;
		keys[mode][selected].setNormalText("kbrd_normal");
		keys[mode][selected].repaintBounds();
		// Wraps round the row. With 12 keys, UP from key 2 gives -4, then (-4 + 12) % 12 = 8.
		selected = (index + keys[mode].length) % keys[mode].length;
		keys[mode][selected].setNormalText("kbrd_active");
		keys[mode][selected].repaintBounds();
	}

	/**
	 * Game keys move over the grid; keypad keys type through the field's key map (multi-tap) and
	 * CLEAR deletes.
	 */
	public final boolean onKeyPressed(final int keyCode) {

		// Keypad keys and -8 go to the field before the game-key switch, so they never move the
		// selection.
		if (keyCode == -8 || (keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#')
			return inputField.onKeyPressed(keyCode);

		switch (keyCode) {

			case Canvas.UP:
			select(selected - COLUMNS);
			return true;

			case Canvas.DOWN:
			select(selected + COLUMNS);
			return true;

			case Canvas.LEFT:
			// Farsi keys run from the right, so LEFT and RIGHT are swapped to move the way the
			// keys look.
			select(mode == 0 ? selected + 1 : selected - 1);
			return true;

			case Canvas.RIGHT:
			select(mode == 0 ? selected - 1 : selected + 1);
			return true;

			default:
			return super.onKeyPressed(keyCode);
		}
	}

	protected final void onLayout() {

		super.onLayout();
		MainScreen.getInstance().adjustBounds(this);

		int line = AppSettings.getInstance().lineHeight;
		inputField.setFlag((byte) 3, 16);
		inputField.setOffsets(2, 2, -2, line + 2);

		// Farsi keys run from the right edge, the others from the left.
		int width = (MainScreen.getInstance().getWidth() - 4) / COLUMNS;
		for (int m = 0; m < 3; m++)
			for (int i = 0; i < keys[m].length; i++) {
				int x = 2 + (i % COLUMNS) * width;
				if (m == 0)
					x = MainScreen.getInstance().getWidth() - width - x;
				int y = line + 6 + (i / COLUMNS) * (line + 4);
				keys[m][i].setFlags(4, 16, 4, 16);
				keys[m][i].setOffsets(x, y, x + width, y + line + 4);
			}
	}
}
