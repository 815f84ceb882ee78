/*
 * Singleton main screen that holds a bottom menu bar and a title bar with a centered title and
 * left and right side buttons, and routes their commands to onCommand. When the focused child is
 * added, onChildAdded rebuilds the soft-key menus and side buttons from the focused TextSource and
 * lays out the title again. A soft key either issues a command directly or opens the shared
 * ContextMenu on a localized item list, whose choices come back to onCommand. Commands not handled
 * here are forwarded to the focused widget; a confirmed exit first saves settings and bookmarks to
 * the record store.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

import app.text.ResourceFactory;
import callback.ActionListener;
import app.style.SkinRegistry;
import app.style.Point;
import app.util.RecordWriter;
import app.util.Registration;
import app.model.MutableItemList;
import app.model.NodeList;
import persiasoft.microedition.midlet.PersiaMidlet;
import persiasoft.microedition.midlet.Localization;
import app.ui.AlertDialog;
import app.ui.Button;
import app.ui.ScreenWidget;
import app.ui.Panel;
import app.ui.Screen;
import app.ui.TextSource;
import app.ui.Navigator;

public final class MainScreen extends Screen implements ActionListener {
	private static MainScreen instance;
	private MenuBar menuBar;
	private Button titleCenter;
	private ScreenWidget titleBar;
	private MutableItemList leftMenu;
	private MutableItemList rightMenu;
	private Button titleLeft;
	private Button titleRight;
	public static MainScreen getInstance() {
		if (instance == null)
			instance = new MainScreen();
		return instance;
	}

	private MainScreen() {
		setSkinKey("canvas_bg");
		menuBar = new MenuBar();
		menuBar.attach(this);
		titleBar = new ScreenWidget();
		titleBar.setSkinKey("title_bg");
		titleBar.setFlag((byte) 3, 16);
		titleCenter = new Button(null);
		titleCenter.setFont(ResourceFactory.getFont("small"));
		titleCenter.setCommand("title_center");
		titleBar.addItem(titleCenter);
		titleLeft = new Button(null);
		titleLeft.setFlags(4, 16, 1, 32);
		titleLeft.setActive(false);
		titleLeft.setNormalContent(SkinRegistry.getResource("title_left"));
		titleLeft.setPointerContent(SkinRegistry.getResource("title_leftP"));
		titleLeft.setRtl(true);
		titleLeft.setCommand("left");
		titleBar.addItem(titleLeft);
		titleRight = new Button(null);
		titleRight.setFlags(1, 16, 8, 32);
		titleRight.setActive(false);
		titleRight.setNormalContent(SkinRegistry.getResource("title_right"));
		titleRight.setPointerContent(SkinRegistry.getResource("title_rightP"));
		titleRight.setRtl(true);
		titleRight.setCommand("right");
		titleBar.addItem(titleRight);
		titleBar.attach(this);
		menuBar.leftMenu.setActionListener(this);
		menuBar.rightMenu.setActionListener(this);
		if (AppSettings.getInstance().hasPointerEvents) {
			menuBar.searchButton.setActionListener(this);
		}
		titleCenter.setActionListener(this);
		titleLeft.setActionListener(this);
		titleRight.setActionListener(this);
		updateLayout();
	}


	/**
	 * A quarter of the title bar's padded width; at 240 pixels this is 60, and updateLayout insets
	 * the centered title by that much on both sides.
	 */
	public final int getSideWidth() {
		return titleBar.getPaddedBounds().width / 4;
	}


	public final void updateLayout() {
		menuBar.layoutButtons();
		titleBar.setOffsets(0, 0, 0, AppSettings.getInstance().lineHeight - 1);
		titleCenter.setOffsets(getSideWidth(), 0, -getSideWidth(), 0);
	}


	public final String getRightSoftText() {
		return menuBar.rightMenu.getCommand();
	}


	public final String getLeftSoftText() {
		return menuBar.leftMenu.getCommand();
	}


	public final void onCommand(Object source, String command) {
		ContextMenu menu;
		if (command.equals("right_menu")) {
			(menu = ContextMenu.obtain(true)).setModel(rightMenu);
			menu.setListener(this);
			Point anchor;
			(anchor = menuBar.getAbsoluteBounds().getTopRight()).offset(0, -1);
			menu.showAt(getInstance(), anchor.x, anchor.y, Graphics.BOTTOM | Graphics.RIGHT, menu);
			return;
		}
		if (command.equals("left_menu")) {
			(menu = ContextMenu.obtain(true)).setModel(leftMenu);
			menu.setListener(this);
			Point anchor = menuBar.getAbsoluteBounds().getLocation();
			menu.showAt(getInstance(), anchor.x, anchor.y, Graphics.BOTTOM | Graphics.LEFT, menu);
			return;
		}
		if (command.equals("exit")) {
			// The dialog's answer comes back to onCommand as "yes" with the AlertDialog as source,
			// and the name "confirm_exit" identifies it.
			AlertDialog.showConfirm("confirm_exit", Localization.getString("exit_confirm"), 10, this);
			return;
		}
		// A "yes" from any other dialog does not return here and falls through to the focused
		// widget.
		if (command.equals("yes")) {
			if (source instanceof AlertDialog) {
				if (AlertDialog.getName().equals("confirm_exit")) {
					AppSettings settings = AppSettings.getInstance();
					// Save the settings in record 1 and the bookmarked pages in record 2 before exiting
					try {
						RecordWriter writer;
						(writer = Registration.newWriter()).getOutput().writeByte(settings.layoutMode);
						writer.getOutput().writeByte(settings.skinIndex);
						writer.getOutput().writeByte(settings.fontSize);
						writer.getOutput().writeByte(settings.translationFlag);
						byte[] settingsData = writer.toByteArray();
						try {
							// With no records yet, addRecord creates the record, and since record
							// store ids start at 1 it becomes record 1.
							if (settings.recordStore.getNumRecords() > 0) {
								settings.recordStore.setRecord(1, settingsData, 0, settingsData.length);
							}
							else {
								settings.recordStore.addRecord(settingsData, 0, settingsData.length);
							}
						}
						catch (RecordStoreException e) {
							PersiaMidlet.logException(getClass().getName(), e);
						}
						writer.close();
						RecordWriter bookmarkWriter = Registration.newWriter();
						BookmarkSet bookmarks;
						short[] pages;
						// A null bookmark list writes an empty record 2 rather than skipping it, so
						// record ids stay aligned.
						if ((pages = (bookmarks = BookmarkSet.getInstance()).bookmarkedVerses) != null) {
							// Record 2 is a count followed by one short per verse id, so two
							// bookmarks give six bytes.
							bookmarkWriter.getOutput().writeShort(pages.length);
							for (int i = 0; i < pages.length; i++) {
								bookmarkWriter.getOutput().writeShort(pages[i]);
							}
						}
						byte[] bookmarkData = bookmarkWriter.toByteArray();
						try {
							if (settings.recordStore.getNumRecords() >= 2) {
								settings.recordStore.setRecord(2, bookmarkData, 0, bookmarkData.length);
							}
							else {
								settings.recordStore.addRecord(bookmarkData, 0, bookmarkData.length);
							}
						}
						catch (RecordStoreException e) {
							PersiaMidlet.logException(getClass().getName(), e);
						}
						bookmarkWriter.close();
					}
					catch (Exception e) {
						PersiaMidlet.logException(getClass().getName(), e);
					}
					// Exit runs even if saving failed, because every exception above is logged and
					// swallowed.
					try {
						PersiaMidlet.getInstance().exit();
					}
					catch (MIDletStateChangeException e) {}
				}
			}
		}
		if (command.equals("setting")) {
			SettingsForm.getInstance().show(getInstance());
			return;
		}
		if (command.equals("index")) {
			IndexMenuScreen.getInstance().show(getInstance());
			return;
		}
		if (command.equals("trans_flip")) {
			// Toggles the flag between 0 and 1
			AppSettings settings = AppSettings.getInstance();
			// No return follows, so this command is also forwarded to the focused widget below.
			settings.translationFlag = Math.abs(settings.translationFlag - 1);
		}
		if (command.equals("about")) {
			openPage(38, "about");
			return;
		}
		// Any command not matched above goes to the focused widget if that widget is an
		// ActionListener.
		if (getFocused() instanceof ActionListener) {
			((ActionListener) getFocused()).onCommand(source, command);
		}
	}


	public final void onChildAdded(ScreenWidget widget) {
		if (widget != null) {
			// Only the focused widget triggers updates. The search button stays visible just for
			// Navigator, TextSearchScreen, PhoneNumberScreen, ComposeScreen and NumberInputScreen
			// and is hidden for every other widget.
			if (widget.equals(getFocused())) {
				boolean hide = false;
				if (menuBar != null) {
					if (menuBar.searchButton != null) {
						if (!(widget instanceof Navigator)) {
							if (!(widget instanceof TextSearchScreen)) {
								if (!(widget instanceof PhoneNumberScreen)) {
									if (!(widget instanceof ComposeScreen)) {
										if (!(widget instanceof NumberInputScreen)) hide = true;
									}
								}
							}
						}
						menuBar.searchButton.setVisible(!hide);
					}
				}
				updateMenuItems();
				updateTitleLayout();
			}
		}
	}


	public final void openPage(int page, String titleKey) {
		String path = NoorMIDlet.getResourcePath(page);
		// A missing resource makes this call do nothing, without any message.
		if (getClass().getResourceAsStream(path) == null) return;
		NodeList nodes = ContentForm.parseXml(path, ResourceFactory.getParagraphLayout("default"), ResourceFactory.getFont("default"));
		ContentForm.getInstance().setTitle(Localization.getString(titleKey));
		ContentForm.getInstance().setSelectedItem(nodes);
		ContentForm.getInstance().show(this);
	}


	public final void updateMenuItems() {
		if (getFocused() instanceof TextSource) {
			TextSource source;
			if ((source = (TextSource) getFocused()) != null) {
				// The subtitle names the left soft key and the description names the right one.
				// When Localization has a menu under that key, the soft key opens it through
				// left_menu or right_menu; otherwise the key itself is shown.
				String leftKey = source.getSubtitle();
				String rightKey = source.getDescription();
				leftMenu = Localization.getMenu(leftKey);
				rightMenu = Localization.getMenu(rightKey);
				if (leftMenu != null)
					menuBar.setLeftMenu(leftMenu.getTitle(), "left_menu");
				else
					menuBar.setLeftMenuKey(leftKey);
				if (rightMenu != null)
					menuBar.setRightMenu(rightMenu.getTitle(), "right_menu");
				else
					menuBar.setRightMenuKey(rightKey);
			}
			menuBar.setSearchHint(source.getValue());
			// Only MenuEntry sources supply side labels; any other source disables both side
			// buttons.
			if (source instanceof MenuEntry) {
				setSideTexts(((MenuEntry) source).getLeftLabel(), ((MenuEntry) source).getRightLabel());
				return;
			}
			setSideTexts(null, null);
		}
	}


	public final void updateTitleLayout() {
		Panel focused;
		TextSource source;
		if (getFocused() instanceof TextSource) {
			if ((source = (TextSource) (focused = getFocused())) != null) {
				String title;
				// A null or empty title on a transient focused panel keeps the previous title and
				// layout.
				if ((((title = source.getTitle()) == null) || title.equals("")) && focused.isTransient()) {
				}
				else {
					titleCenter.setTitle(title);
					// The side buttons sit 14 pixels beyond each half of the title, so a 100-pixel
					// title puts them 64 pixels from the center.
					int offset = titleCenter.getPreferredWidth() / 2 + 14;
					titleLeft.setOffset((byte) 2, -offset);
					titleRight.setOffset((byte) 0, offset);
				}
			}
		}
	}


	public static void adjustBounds(Panel panel) {
		int lineHeight = AppSettings.getInstance().lineHeight;
		int bottomOffset = -AppSettings.getInstance().lineHeight;
		// Fits a panel between the title bar and the menu bar; with lineHeight 20 it gets offsets
		// of 21 at the top and -21 at the bottom.
		panel.setOffsets(0, lineHeight + 1, 0, bottomOffset - 1);
	}


	private void setSideTexts(String left, String right) {
		// A null or empty label disables the button and keeps its old command.
		if (left != null && !left.equals("")) {
			titleLeft.setEnabled(true);
			titleLeft.setCommand(left);
		}
		else {
			titleLeft.setEnabled(false);
		}
		if (right != null && !right.equals("")) {
			titleRight.setEnabled(true);
			titleRight.setCommand(right);
			return;
		}
		titleRight.setEnabled(false);
	}
}
