/*
 * LogScanTask that hands its result to a listener on completion; with a null listener the result
 * is dropped.
 */
package com.cybelix.game.android.crashreporter;

class ScanResultTask extends LogScanTask {
	final ScanListener listener;

	ScanResultTask(BugReporter owner, String cmdline, String marker, ScanListener listener) {
		super(owner, cmdline, marker);
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onScanResult(result.booleanValue());
		}
	}
}
