/*
 * Restart button handler: it calls the application's onReportSent hook, then exits the dialog the
 * same way cancel does.
 */
package com.cybelix.game.android.crashreporter;

import android.view.View;

class RestartListener implements View.OnClickListener {
	final CrashReportDialog dialog;
	final CrashReportingApplication application;

	RestartListener(CrashReportDialog dialog, CrashReportingApplication application) {
		this.dialog = dialog;
		this.application = application;
	}

	@Override
	public void onClick(View v) {
		application.onReportSent();
		dialog.exitApp();
	}
}
