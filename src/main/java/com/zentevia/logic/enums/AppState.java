/*
 * Names the app's screens; the Wi-Fi receiver replays a channel only in LIVE_TV.
 */
package com.zentevia.logic.enums;

public enum AppState {
	LIVE_TV,
	EGP,
	SETTINGS,
	MY_ZONE,
	HOME
}
