/*
 * Scan callback that sends a bug report, with the marker as its content, when the scan found a new
 * match.
 */
package com.cybelix.game.android.crashreporter;

class MarkerCallback implements ScanListener {
	final BugReporter owner;
	final String marker;

	MarkerCallback(BugReporter owner, String marker) {
		this.owner = owner;
		this.marker = marker;
	}

	@Override
	public void onScanResult(boolean result) {
		if (result) {
			owner.sendBugReport(marker);
		}
	}
}
