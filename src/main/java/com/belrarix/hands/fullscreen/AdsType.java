/*
 * Full screen ad kinds; ShowInfo maps unmatched type names to UNKNOWN.
 */
package com.belrarix.hands.fullscreen;

public enum AdsType {
	FULLSCREEN, SPLASH, BOTTOM, UNKNOWN
}
