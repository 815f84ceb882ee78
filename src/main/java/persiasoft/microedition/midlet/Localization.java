package persiasoft.microedition.midlet;

import java.io.IOException;
import java.util.Hashtable;

import app.model.BaseMenuItem;
import app.model.MenuItemList;
import app.model.MutableItemList;
import app.parser.PropertyStore;

/**
 * The application's string and menu store. The common table holds the menus, one per line as
 * menuKey=titleKey|command|command...; the layout table holds the strings of the chosen language.
 */
public final class Localization {

    private static final PropertyStore menuTable = new PropertyStore();
    private static final PropertyStore strings = new PropertyStore();
    /**
     * Each menu is built once per key and kept; reloading the common table does not rebuild a
     * cached menu.
     */
    private static final Hashtable menus = new Hashtable();

    private Localization() { }

    public static void load(String path) {
        try {
            menuTable.load(path);
        } catch (IOException e) {
            PersiaMidlet.logException("Localization", e);
        }
    }

    /** Replaces the strings of the previous layout with those of the given one. */
    public static void loadLayout(String path) {
        // Cleared first, so keys missing from the new layout do not keep old strings; a failed
        // load leaves them absent.
        strings.clear();
        try {
            strings.load(path);
        } catch (IOException e) {
            PersiaMidlet.logException("Localization", e);
        }
    }

    /** Returns the string for the key, or null when the layout has none. */
    public static String getString(String key) {
        return key == null ? null : strings.getProperty(key);
    }

    /** Returns the menu for the key, the same list on every call, or null when there is none. */
    public static MutableItemList getMenu(String key) {
        if (key == null) {
            return null;
        }
        MutableItemList menu = (MutableItemList) menus.get(key);
        String definition = menuTable.getProperty(key);
        if (menu == null && definition != null) {
            int split = definition.indexOf('|');
            // The title key is the text before the first bar, or the whole definition when there
            // is none. For main=t|a|b the title is t and the items are a and b; each command is
            // also its item's label.
            menu = new MenuItemList(definition.substring(0, split < 0 ? definition.length() : split), key);
            while (split >= 0) {
                int next = definition.indexOf('|', split + 1);
                String command = definition.substring(split + 1, next < 0 ? definition.length() : next);
                menu.add(new BaseMenuItem(command, command));
                split = next;
            }
            menus.put(key, menu);
        }
        return menu;
    }
}
