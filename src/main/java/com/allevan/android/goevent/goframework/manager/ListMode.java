/*
 * Declares an enumeration of three single-letter constants.
 */
package com.allevan.android.goevent.goframework.manager;

public enum ListMode {
	R, F, E
}
