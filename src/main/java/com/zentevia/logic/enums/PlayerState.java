/*
 * Names the three playback states a player can be in.
 */
package com.zentevia.logic.enums;

public enum PlayerState {
	PLAYING,
	PUASED,
	STOPPED
}
