/*
 * Holds a static on/off flag for the clock and a blink entry that takes an Activity.
 */
package com.zentevia.ui.animations;

import android.app.Activity;

public class ClockBlinkAnimation {

	static boolean _isClockOn = false;

	public static void startBlinkAnimation(Activity activity) {
	}

}
