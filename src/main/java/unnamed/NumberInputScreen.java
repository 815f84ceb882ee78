/*
 * A transient dialog for viewing and jumping to a page of the CommandProvider in provider, which
 * the caller must set before showing it. The field shows provider.currentPage(). The LEFT/RIGHT
 * keys and the two arrow buttons call nextPage and prevPage. "ok" parses the field text and calls
 * goToPage. "keyboard" opens KeyboardScreen, which reports back with "keyboard_input", and that in
 * turn runs "ok". onDetach clears provider, so every showing needs it set again. onLayout sizes
 * the dialog from the arrow images and the edit font, then refreshes the field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import callback.ActionListener;
import app.style.Insets;
import app.style.Size;
import app.style.SkinRegistry;
import app.text.ResourceFactory;
import app.ui.Button;
import app.ui.InputField;
import app.ui.KeyRepeater;
import app.ui.Panel;
import app.ui.TextSource;
import app.ui.Widget;
import app.util.StringUtil;
import app.widget.Drawable;

/* number input screen */
public final class NumberInputScreen extends Panel implements ActionListener, TextSource {
 
	private InputField numberField;
	private Button nextButton;
	private Button prevButton;
 
	/**
	 * Target of all page commands; each command checks it for null, and while it is null the field
	 * stays empty.
	 */
	CommandProvider provider;
 
	private static NumberInputScreen instance;
 
	public static NumberInputScreen getInstance() {
 
		if (instance == null)
			instance = new NumberInputScreen();
 
		return instance;
	}
 
	public NumberInputScreen() {
 
		// set background
		Drawable frameBorder = SkinRegistry.getResource("message_bg");
		// The background's insets, widened by 3, 3, 3, 1, become the panel padding at the end of
		// the constructor.
		Insets frameInsets = frameBorder.getInsets();
		frameInsets.addValues(3, 3, 3, 1);
		setFlags(1, 32, 1, 32);
		setSkinKey("message_bg");
 
		setMode(1);
 
		// initialize user interface controls
 
		// - text input field
		numberField = new InputField();
		numberField.setFont(ResourceFactory.getFont("edit"));
		numberField.setSkinKey("n_edit");
		numberField.setBoundsPadding(2, 0, 2, 0);
		// The numeric repeater restricts key input to digits.
		numberField.setKeyRepeater(new KeyRepeater("numeric"));
		numberField.setRtl(true);
		numberField.setAlignment((byte) 4);
		// Registered so that onEvent can open the full keyboard on event 10.
		numberField.addListener(this);
		numberField.setActive(true);
		addItem(numberField);
		numberField.takeFocus();
 
		// - auxiliary push buttons
		nextButton = new Button("");
		// The buttons are built inactive; taps still reach onCommand through the command strings
		// set below.
		nextButton.setActive(false);
		nextButton.setNormalContent(SkinRegistry.getResource("left"));
		nextButton.setPointerContent(SkinRegistry.getResource("left_push"));
		nextButton.setRtl(true);
		// The left-arrow button issues "next", matching Canvas.LEFT in onKeyPressed.
		nextButton.setCommand("next");
		nextButton.setActionListener(this);
		addItem(nextButton);
 
		prevButton = new Button("");
		prevButton.setActive(false);
		prevButton.setNormalContent(SkinRegistry.getResource("right"));
		prevButton.setPointerContent(SkinRegistry.getResource("right_push"));
		prevButton.setRtl(true);
		prevButton.setCommand("prev");
		prevButton.setActionListener(this);
		addItem(prevButton);
		// Set last: it runs onLayout at once, which places the field and both buttons.
		setBoundsPadding(frameInsets.left, frameInsets.top, frameInsets.right, frameInsets.bottom);
	}
 
	public final String getLabel() {
 
		return "ok";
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
 
	public final void onCommand(final Object src, String cmd) {
 
		if (cmd.equals("cancel"))
			detach();

		else if (cmd.equals("next") && provider != null) {

			provider.nextPage();
			// Refreshed after every page change so the field shows the provider's new current
			// page.
			refreshField();
		} 
		else if (cmd.equals("prev") && provider != null) {

			provider.prevPage();
			refreshField();
		} 
		else if (cmd.equals("keyboard")) {

			// Mode 2 with the current field text prefilled; passing this makes the keyboard report
			// back through onCommand as "keyboard_input".
			KeyboardScreen.getInstance().openForInput(getCanvas(), 2, numberField.getText(), this);
		} 
		else if (cmd.equals("ok")) {

			if (provider != null) {
 
				String inputText = numberField.getText();
				// Empty text skips goToPage, but refreshField below still runs and restores the
				// current page number.
				if (inputText.length() > 0) {

					// The text is normalized first because the field shows formatted digits. Text
					// that is still not a number, or is past the int range, leaves the value
					// unchanged too.
					String parsedValue = StringUtil.normalize(inputText);
					try {
						provider.goToPage(Integer.parseInt(parsedValue));
					} catch (NumberFormatException e) {}
				}
				// Always shows the provider's resulting page. Entering "12" calls goToPage(12),
				// and the field then shows whatever currentPage() returns, so a page the provider
				// did not accept is not left on screen.
				refreshField();
			}
		} 
		else if (cmd.equals("keyboard_input")) {

			// Takes the keyboard's text as the field text and then applies it exactly as "ok"
			// would.
			numberField.setTitle(KeyboardScreen.getInstance().inputField.getText());
			onCommand(src, "ok");
		}
	}
 
	public final void onEvent(final Widget src, final int evt, final int param) {
 
		// Only event 10 from the field is handled; all other events stop here and are not passed
		// to super.
		if (src == numberField && evt == 10)
			onCommand(this, "keyboard");
 
	}
 
	public final boolean isTransient() {
 
		return true;
	}
 
	public final boolean onKeyPressed(final int keyCode) {
 
		switch (keyCode) {

			// LEFT maps to next and RIGHT to prev, the same as the buttons that carry the "left"
			// and "right" images.
			case Canvas.LEFT:
			onCommand(null, "next");
			return true;

			case Canvas.RIGHT:
			onCommand(null, "prev");
			return true;

			default:
			return super.onKeyPressed(keyCode);
		}
	}
 
	protected final void onDetach() {
 
		super.onDetach();
		// With provider cleared, any later refreshField empties the field.
		provider = null;
	}
 
	protected final void onLayout() {
 
		super.onLayout();
 
		Size dimension = new Size();
 
		// calculate the minimum required size for the content
		dimension.width += SkinRegistry.getResource("left").getWidth();
		dimension.height = Math.max(dimension.height, SkinRegistry.getResource("left").getHeight());
 
		dimension.width += SkinRegistry.getResource("right").getWidth();
		dimension.height = Math.max(dimension.height, SkinRegistry.getResource("right").getHeight());
 
		// The field gets room for three edit-font line heights plus 6. With 20-pixel arrows and a
		// 16-pixel font, the content width is 20 + 20 + 54 = 94 before insets are added.
		dimension.width += 3 * ResourceFactory.getFont("edit").getMetrics().getHeight() + 6;
 
		dimension.expand(getContentInsets().horizontal(), getContentInsets().vertical());
 
		// calculate and set the positions
		// Centred horizontally on negative/positive half widths and placed just above the bottom
		// soft-key line.
		setOffsets(-dimension.width / 2, -AppSettings.getInstance().lineHeight - dimension.height, dimension.width / 2, -AppSettings.getInstance().lineHeight);
		int leftWidth;
 
 
 
		leftWidth = SkinRegistry.getResource("left").getWidth();
		nextButton.setFlag((byte) 2, 4);
		// The next button takes a strip as wide as the "left" image on one edge.
		nextButton.setOffsets(0, 0, leftWidth, 0);
 
 
		prevButton.setFlag((byte) 0, 8);
		int rightWidth = SkinRegistry.getResource("right").getWidth();
		// The prev button takes a strip as wide as the "right" image on the opposite edge.
		prevButton.setOffsets(-rightWidth, 0, 0, 0);
 
		// The field fills the space between the two buttons, with a 1-pixel gap on each side.
		numberField.setOffsets(leftWidth + 1, 0, -rightWidth - 1, 0);
 
		refreshField();
	}
 
	private void refreshField() {
 
		// The page number is passed through StringUtil.format, as the other display texts are.
		if (provider != null)
			numberField.setTitle(StringUtil.format(String.valueOf(provider.currentPage())));
		else
			numberField.clear();
	}
}
