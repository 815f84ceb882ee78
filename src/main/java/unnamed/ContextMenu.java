/*
 * Popup menu for the soft keys. obtain returns either one shared instance or a fresh one.
 * onCommand does one of three things: closes the menu, opens a nested list as a new centered
 * submenu, or closes the menu and passes the chosen item's description to the listener. Only the
 * shared instance is capped in height and stretched to the canvas width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.ui.PopupMenu;
import app.ui.TextSource;
import app.style.Point;
import app.style.Size;
import app.ui.Screen;
import app.model.MutableItemList;
import app.model.MenuItem;
import app.style.Colors;
import app.text.ResourceFactory;
import callback.ActionListener;

public final class ContextMenu extends PopupMenu implements ActionListener, TextSource {
	private static ContextMenu instance;
	private ActionListener listener;
	private ContextMenu() {
		super(ResourceFactory.getFont("menu"), null, "menu_focus", null, null);
		setSkinKey("menu_bg");
		getMenu().getBar(false).setVisible(false);
		getMenu().setRtl(true);
		if (AppSettings.getInstance().isSimpleType())
			getMenu().setFocusColor(Colors.rgb(194, 173, 134));
		else
			getMenu().setFocusColor(Colors.rgb(136, 112, 86));
	}
	/**
	 * With shared true the same instance is reused across calls, so each caller's model and
	 * listener replace the previous ones; submenus pass false to get their own instance.
	 */
	public static ContextMenu obtain(boolean shared) {
		if (shared) {
			if (instance == null)
				instance = new ContextMenu();
			return instance;
		}
		return new ContextMenu();
	}


	protected final Size computeSize() {
		Size size = super.computeSize();
		// Only the shared instance is resized; on a 320-pixel-high screen its height is capped at
		// 240.
		if (!equals(instance)) return size;
		int height = size.height;
		size.height = Math.min(height, 3 * AppSettings.getScreenHeight() / 4);
		if (getCanvas() != null)
			size.width = getCanvas().getLocalBounds().width;
		return size;
	}


	/**
	 * MainScreen.updateMenuItems uses this as the left soft-key key and getDescription as the
	 * right one.
	 */
	public final String getSubtitle() {
		return "cancel";
	}


	public final String getDescription() {
		return "select";
	}


	public final String getValue() {
		return null;
	}


	public final String getTitle() {
		return "";
	}


	public final String getLabel() {
		return "";
	}


	public final void onCommand(Object source, String command) {
		if (command.equals("cancel")) {
			detach();
			return;
		}
		int focusIndex = getMenu().getSelectedIndex();
		MenuItem item;
		if ((item = getMenu().getModel().get(focusIndex)) instanceof MutableItemList) {
			ContextMenu submenu;
			(submenu = obtain(false)).setModel((MutableItemList) item);
			submenu.setListener(listener);
			// Canvas and anchor are read before detach. The submenu inherits this menu's listener,
			// so a choice made deep in the submenus still reaches the original caller.
			Point anchor = getCanvas().getLocalBounds().getCenter(true);
			Screen canvas = getCanvas();
			detach();
			submenu.showAt(canvas, anchor.x, anchor.y, Graphics.HCENTER | Graphics.VCENTER, submenu);
			return;
		}
		detach();
		if (listener != null) {
			listener.onCommand(source, item.getDescription());
		}
	}


	// The menu text follows the language chosen in the settings (right to left for layouts 0/1).
	protected final void prepare() {
		getMenu().setRtl(AppSettings.getInstance().isRtlLayout());
	}


	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
