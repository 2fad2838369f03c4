/*
 * Runnable that dumps the current logcat buffer into a file, truncating it first unless appending.
 * It then notifies the lock so that saveLogToFile can go on.
 */
package com.cybelix.game.android.crashreporter;

import com.cybelix.game.android.b.AppLog;

import java.io.File;

final class LogcatSaver implements Runnable {
	final boolean append;
	final String path;
	final Object lock;

	LogcatSaver(boolean append, String path, Object lock) {
		this.append = append;
		this.path = path;
		this.lock = lock;
	}

	@Override
	public void run() {
		try {
			if (!append) {
				File file = new File(path);
				file.delete();
				file.createNewFile();
			}
			CrashHandler.clearLogcat();
			Process process = Runtime.getRuntime().exec(String.format("logcat -d -v time -f %s\n", path));
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			AppLog.warn("ACRA", "saveLogToFile failed", e);
		}
		// Notifies even when the dump failed, so a waiting caller is released without running into
		// its 5000 ms timeout.
		synchronized (lock) {
			lock.notify();
		}
	}
}
