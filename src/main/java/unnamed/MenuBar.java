/*
 * Builds a menu bar containing a ribbon, left and right soft-key buttons, and, on pointer devices
 * only, a search button that starts hidden. A button's title is the localized text for a key, and
 * its command is the key itself. The edge offset of each soft key is the wider of its title and
 * five default-font line heights, plus half the width of the widest left-button image.
 * layoutButtons places the buttons from the bar's width and the layout direction, and setLeftMenu
 * and setRightMenu later overwrite the soft-key offsets.
 */
package unnamed;

import persiasoft.microedition.midlet.Localization;
import app.style.SkinRegistry;
import app.text.ResourceFactory;
import app.ui.Button;
import app.ui.ScreenWidget;
import app.ui.Widget;

// this class implements menu bar
public final class MenuBar extends ScreenWidget {
    Button searchButton;

    Button leftMenu;
    Button rightMenu;
    /**
     * Half the width of the wider of the two left-button images, or 0 when neither exists; it pads
     * both soft keys. For example, images 40 and 46 px wide give 23.
     */
    private int maxHalfWidth;

    public MenuBar() {
        setFlag((byte) 1, 32);
        setSkinKey("menubar_bg");

        Widget ribbon = new Widget();
        ribbon.setFlag((byte) 3, 2);
        ribbon.setOffset((byte) 1, 1);
        ribbon.setSkinKey("menubar_ribbon");
        addItem(ribbon);

        // create left menu button
        leftMenu = new Button("");
        leftMenu.setNormalText("menubar_left");
        leftMenu.setPointerText("menubar_left_push");

        // Each image is checked for null, so a missing skin image leaves the width unchanged.
        if (SkinRegistry.getResource("menubar_left") != null)
            maxHalfWidth = Math.max(maxHalfWidth, SkinRegistry.getResource("menubar_left").getWidth() / 2);

        if (SkinRegistry.getResource("menubar_left_push") != null)
            maxHalfWidth = Math.max(maxHalfWidth, SkinRegistry.getResource("menubar_left_push").getWidth() / 2);

        leftMenu.setBoundsPadding(2, 0, 0, 0);
        leftMenu.setAlignment((byte) 1);

        leftMenu.setActive(false);
        leftMenu.setFlag((byte) 2, 4);
        leftMenu.setFont(ResourceFactory.getFont("menubar"));
        addItem(leftMenu);

        // create right menu button
        rightMenu = new Button("");
        rightMenu.setNormalText("menubar_right");
        rightMenu.setPointerText("menubar_right_push");

        rightMenu.setBoundsPadding(0, 0, 2, 0);
        rightMenu.setAlignment((byte) 2);

        rightMenu.setActive(false);
        rightMenu.setFlag((byte) 0, 8);
        rightMenu.setFont(ResourceFactory.getFont("menubar"));
        addItem(rightMenu);

        // create search button
        if (AppSettings.getInstance().hasPointerEvents) {
            searchButton = new Button("");
            searchButton.setActive(false);
            searchButton.setFlags(1, 16, 1, 32);
            addItem(searchButton);
            searchButton.setVisible(false);
        }
    }

    public void layoutButtons() {
        setOffsets(0, -AppSettings.getInstance().lineHeight + 1, 0, 0);

        // Soft keys start a third of the bar width in from their edges; for example, a 240 px bar
        // gives 80 and -80.
        int offsetX = getBounds().width;

        leftMenu.setOffset((byte) 2, offsetX / 3);
        rightMenu.setOffset((byte) 0, -offsetX / 3);

        if (AppSettings.getInstance().hasPointerEvents) {
            // The search button is at most a sixth of the bar width wide (40 px on a 240 px bar)
            // and is centred by symmetric offsets.
            int width = Math.min(SkinRegistry.getResource("").getWidth(), offsetX / 6);
            searchButton.setOffsets(-width, 0, width, 0);
        }

        // Both soft keys take their direction from the current layout mode.
        rightMenu.setRtl(AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode));
        leftMenu.setRtl(AppSettings.isRtlLayout(AppSettings.getInstance().layoutMode));
    }

    public void setLeftMenuKey(String key) {
        setLeftMenu(Localization.getString(key), key);
    }

    public void setLeftMenu(String title, String key) {
        leftMenu.setTitle(title);
        leftMenu.setCommand(key);
        // For example, a 12 px font gives 60; with a 45 px title the wider value stays 60, and
        // adding 23 gives 83.
        leftMenu.setOffset((byte) 2, Math.max(5 * ResourceFactory.getFont("default").getMetrics().getHeight(), leftMenu.getPreferredWidth()) + maxHalfWidth);
    }

    public void setRightMenuKey(String key) {
        setRightMenu(Localization.getString(key), key);
    }

    public void setRightMenu(String title, String key) {
        rightMenu.setTitle(title);
        rightMenu.setCommand(key);
        // Mirrors the left button with negative values: min(-60, -45) - 23 gives -83.
        rightMenu.setOffset((byte) 0, Math.min(-5 * ResourceFactory.getFont("default").getMetrics().getHeight(), -rightMenu.getPreferredWidth()) - maxHalfWidth);
    }

    /**
     * A non-empty hint shows the button and makes the hint its command. Only "search" and the two
     * go-to hints change the image; other hints keep the previous one. A null or empty hint hides
     * the button, and devices without pointer events ignore the call.
     */
    public void setSearchHint(String hint) {
        if (AppSettings.getInstance().hasPointerEvents) {
            if (hint != null && hint.length() > 0) {
                searchButton.setVisible(true);
                if (hint.equals("search"))
                    searchButton.setNormalContent(SkinRegistry.getResource("lens"));
                else if (hint.equals("go_to_verse") || hint.equals("go_to_page")) {
                    searchButton.setNormalContent(SkinRegistry.getResource(""));
                }
                searchButton.setCommand(hint);
            } else {
                searchButton.setVisible(false);
            }
        }
    }

}
