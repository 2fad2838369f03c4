/*
 * Background task that runs a logcat command and reads its output line by line. It returns true
 * for the first line that contains the marker and whose time is newer than both the last reported
 * crash and the install time. That time is saved as the new last-report time, so the same crash is
 * not reported twice.
 */
package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.b.AppLog;
import com.cybelix.game.android.b.BaseAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

class LogScanTask extends BaseAsyncTask<Void, Void, Boolean> {
	final BugReporter owner;
	private final String cmdline;
	private final String marker;

	public LogScanTask(BugReporter owner, String cmdline, String marker) {
		super();
		this.owner = owner;
		this.cmdline = cmdline;
		this.marker = marker;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(cmdline);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 4096);

			String line;
			long lastReportTime = owner.prefs.getLong("lrt", 0L);
			long installTime = AppConfig.getInstance().getInstallTime();

			// Stops at the end of output or when the task is cancelled, for example through
			// BugReporter.cancelScan.
			while ((line = reader.readLine()) != null && !isCancelled()) {
				if (line.contains(marker)) {
					// the timestamp is the line's text up to the second space
					int first = line.indexOf(' ');
					int second = line.indexOf(' ', first + 1);
					// For "03-15 10:22:33.456 F/libc ..." the first space is at 5 and the second
					// at 18, giving "03-15 10:22:33.456". A line without two spaces makes
					// substring throw, which ends the scan with false.
					String timeText = line.substring(0, second);
					Date date = owner.dateFormat.parse(timeText);
					@SuppressWarnings("deprecation")
					int thisYear = new Date().getYear();
					// getYear and setYear both count from 1900, so the current year carries over
					// unchanged.
					date.setYear(thisYear);
					// log lines carry no year: a time still to come this year is from last year
					if (date.after(new Date())) {
						// For example, on Jan 2 a line stamped 12-31 lands in the future and moves
						// back one year.
						date.setYear(thisYear - 1);
					}
					long timestamp = date.getTime();
					if (timestamp > lastReportTime && timestamp > installTime) {
						owner.saveLastReportTime(timestamp);
						return true;
					}
				}
			}
		} catch (Exception e) {
			AppLog.logException("BugReporter", e);
		} finally {
			if (process != null) {
				try {
					process.destroy();
				} catch (Exception e) {
					// ignore
				}
			}
			// Runs after every scan, whether or not a match was found.
			CrashHandler.clearLogcat();
		}
		return false;
	}
}
