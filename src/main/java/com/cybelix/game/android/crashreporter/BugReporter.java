/*
 * Scans logcat in the background for crash lines newer than the last one reported, and reports a
 * hit either by background upload or by opening the report dialog. One lazily created instance
 * owns three things. The first is the running scan task. The second is the private preferences
 * that keep the last-reported time under "lrt". The third is the date format that LogScanTask uses
 * to read logcat timestamps.
 */
package com.cybelix.game.android.crashreporter;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.b.AsyncStatus;
import com.cybelix.game.android.b.BaseAsyncTask;
import com.cybelix.game.android.b.FileUtil;
import com.cybelix.game.android.b.TaskRunner;

import java.text.SimpleDateFormat;

public class BugReporter {
	private static BugReporter instance;

	public static BugReporter getInstance() {
		if (instance == null) {
			instance = new BugReporter();
		}
		return instance;
	}

	private BaseAsyncTask task;
	final SharedPreferences prefs;
	final SimpleDateFormat dateFormat;

	private BugReporter() {
		prefs = AppContext.get().getSharedPreferences("bugreport", Activity.MODE_PRIVATE);
		dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	}

	/**
	 * Reads the EGL config file; CrashHandler appends its text to every report it builds.
	 */
	public static String readEglConfig() {
		return FileUtil.readFile("/system/lib/egl/egl.cfg");
	}

	/**
	 * commit writes synchronously, so the time is stored before the scan task returns true.
	 */
	void saveLastReportTime(long time) {
		prefs.edit().putLong("lrt", time).commit();
	}

	/**
	 * Cancelling with interruption makes isCancelled true, which ends LogScanTask's read loop; the
	 * logcat command then runs either way.
	 */
	public void cancelScan() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		CrashHandler.clearLogcat();
	}

	public void scanForCrashes(ScanListener callback) {
		// A new scan starts only when none exists or the last one has finished; otherwise the call
		// is ignored and this callback is never invoked.
		if (task == null || task.getStatus() == AsyncStatus.FINISHED) {
			String cmdline;
			String marker;
			// Without READ_LOGS the scan filters for libc fatal lines and looks for "Fatal
			// signal"; with it, DEBUG lines are searched for this package's ">>> name <<<" banner.
			if (AppContext.get().checkCallingOrSelfPermission(Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_GRANTED) {
				cmdline = "logcat -d -s -v time libc:F";
				marker = "Fatal signal";
			} else {
				cmdline = "logcat -d -v time DEBUG:I *:S";
				marker = ">>> " + AppContext.get().getPackageName() + " <<<";
			}
			task = TaskRunner.execute(new ScanResultTask(this, cmdline, marker, callback), new Void[0]);
		}
	}

	public void scanForMarker(String marker) {
		scanForCrashes(new MarkerCallback(this, marker));
	}

	/**
	 * content reaches the screen only on the dialog path, where it becomes the message; the upload
	 * path sends the zipped logs and device info instead.
	 */
	final void sendBugReport(String content) {
		if (CrashHandler.getInstance().isUploadEnabled()) {
			// 后台上传报告
			CrashHandler.getInstance().uploadInBackground(null);
		} else {
			CrashReportDialog.showReport(AppContext.get(), null, null, content, false);
		}
	}
}
