/*
 * Compile-time switch for the dialog's auto-test branch; false disables it.
 */
package com.cybelix.game.android.crashreporter;

public class DebugFlags {
	public static final Boolean autoTestEnabled = false;
}
