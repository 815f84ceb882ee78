/*
 * Text source that also supplies labels for the main screen's title side buttons.
 */
package unnamed;

import app.ui.TextSource;

public interface MenuEntry extends TextSource {
	abstract String getLeftLabel();
	abstract String getRightLabel();
}
