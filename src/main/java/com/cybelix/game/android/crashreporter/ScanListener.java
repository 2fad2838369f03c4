/*
 * Callback that receives whether a log scan found a new crash.
 */
package com.cybelix.game.android.crashreporter;

public interface ScanListener {
	public void onScanResult(boolean result);
}
