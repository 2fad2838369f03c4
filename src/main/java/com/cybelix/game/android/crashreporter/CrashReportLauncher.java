/*
 * Thread that builds the report zip from the call stack and adds its path to the intent as
 * REPORT_FILE. It then starts the report activity and kills the process afterwards when asked.
 */
package com.cybelix.game.android.crashreporter;

import android.content.Context;
import android.content.Intent;

import java.io.File;

final class CrashReportLauncher extends Thread {
	final String callStack;
	final Intent intent;
	final Context context;
	final boolean killProcess;

	CrashReportLauncher(String callStack, Intent intent, Context context, boolean killProcess) {
		super();
		this.callStack = callStack;
		this.intent = intent;
		this.context = context;
		this.killProcess = killProcess;
	}

	@Override
	public void run() {
		File zipFile = CrashHandler.getInstance().createReportFile(callStack);
		intent.putExtra("REPORT_FILE", zipFile.getPath());
		context.startActivity(intent);
		if (killProcess) {
			CrashReportDialog.killProcess();
		}
	}
}
