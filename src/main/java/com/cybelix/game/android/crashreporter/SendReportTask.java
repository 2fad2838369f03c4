/*
 * Uploads the report file in the background. On completion it shows a confirmation toast and opens
 * an email chooser prefilled with the dialog's address, subject and text.
 */
package com.cybelix.game.android.crashreporter;

import android.widget.Toast;

import com.cybelix.game.android.app.AppStrings;
import com.cybelix.game.android.b.BaseAsyncTask;

import java.io.File;

class SendReportTask extends BaseAsyncTask<Void, Void, Void> {
	final CrashReportDialog dialog;

	final File file;

	SendReportTask(CrashReportDialog dialog, File file) {
		super();
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	protected Void doInBackground(Void... param) {
		CrashHandler.getInstance().uploadFile(file);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Both steps run after doInBackground returns, whether or not the upload succeeded,
		// because uploadFile reports no result.
		Toast.makeText(dialog, dialog.getString(AppStrings.crash_report_send_toast), Toast.LENGTH_SHORT).show();
		CrashReportDialog.sendEmail(dialog, dialog.reportEmail, dialog.emailSubject, dialog.emailText, true);
	}
}
