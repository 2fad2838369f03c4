/*
 * Report button handler: it starts the upload task for the zip, then closes the dialog without
 * waiting for the task.
 */
package com.cybelix.game.android.crashreporter;

import android.view.View;

import java.io.File;

class SendReportListener implements View.OnClickListener {
	final CrashReportDialog dialog;
	final File file;

	SendReportListener(CrashReportDialog dialog, File file) {
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		dialog.sendReport(file);
		dialog.finish();
	}
}
