package app.ui;

import callback.TimerListener;
import callback.KeyRepeatListener;
import app.input.KeyMap;
import app.util.PeriodicTimer;

/**
	Key Repeat Util
*/
public final class KeyRepeater implements TimerListener {
	/** The structure that defines the key mappings */
	KeyMap keyMap;
	/** The keyCode of the currently pressed key or -1 for none */
	int key; 
	/** The 0-based repeat count of the currently pressed key. */
	int repeatCount;
	/** The delay (in millisecond) between two key repeats */
	private int delay;
	private TextLabel hintLabel;

	/** The timer that is started while a key is being held down */
	private PeriodicTimer timer;
	
	/** Listener notified when the key repeat ends */
	private KeyRepeatListener callback;
	
	public KeyRepeater(String keyMapURL) {
		// load the key map
		KeyMap map = KeyMap.load(keyMapURL);
		if (map != null) keyMap = map; 
		// initialize
		key = -1;
		repeatCount = 0;
		delay = 1000;
		// 32 is passed to the timer unchanged. The repeat window is the delay of 1000 ms.
		timer = new PeriodicTimer(32, this);
	}
	
	/** Processes a key. Returns 0 if nothing changed, 1 for a new key
	and 2 for a repeat of the same key while the timer is active. */
	public final int handleKey(int keyCode, TextLabel textLabel, KeyRepeatListener listener) {
		this.hintLabel = textLabel;
		this.callback = listener;

		int updated = 0;
		int count = 0;
		// A count of zero or less means the key is unmapped, and 1 means a single value with no
		// cycling.
		if ((keyMap == null) || (count = keyMap.repeatCount(keyCode)) <= 0) {
			// no mapping for this key: do nothing
		}
		else if (count == 1) {
			updated = 1;
			setRepeating(false);
		}
		// key map for key exist, and is NOT a special handler
		else {
			// if this key is the same last key and in active timer, increment its repeat count
			if ((keyCode == key) && timer.isActive()) {
				 // Cycles through 0 to count-1. For example, with count 3 repeated presses give 1,
				 // 2, 0, 1.
				 if (count != 1) repeatCount = ( repeatCount == count - 1 ? 0 : repeatCount + 1);
	             updated = 2;
			}
			else {
				repeatCount = 0;
				updated = 1;
			}
			setRepeating(true);
		}
		key = keyCode;
		// Without a key map (it failed to load) there is no hint to show.
		if (textLabel != null && keyMap != null) {
			textLabel.setLabel(keyMap.keyLabel(key));
			textLabel.highlightIndex = repeatCount;
			textLabel.repaintBounds();
		}
		return updated;
	}
	
	public final void onTimer(int timerId) {
		setRepeating(false);
	}

	private void setRepeating(boolean isRepeating) {
		if (isRepeating) {
			// Cancelling first restarts the delay, so each press within the window extends it.
			timer.cancel();
			if (hintLabel != null) hintLabel.setVisible(true);
			timer.start(delay);
		}
		else {
			timer.cancel();
			if (hintLabel != null) hintLabel.setVisible(false);
			// Notifies the callback with event 1 whenever repeating stops, including after a
			// single-value key.
			if (callback != null) callback.onAnimationEvent(this, 1);
		}
	}
	
}
