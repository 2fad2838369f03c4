/*
 * Click handler for the dialog's cancel button, which leaves through exitApp, either killing the
 * process or just finishing.
 */
package com.cybelix.game.android.crashreporter;

import android.view.View;

class CancelListener implements View.OnClickListener {
	final CrashReportDialog dialog;

	CancelListener(CrashReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.exitApp();
	}
}
