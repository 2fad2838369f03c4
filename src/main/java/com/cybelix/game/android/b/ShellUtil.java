/*
 * Runs a command and collects its standard output, waiting at most WAIT_MILLIS before stopping it.
 * Any failure to start or read is logged and gives null.
 */
package com.cybelix.game.android.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class ShellUtil {

	/** 等待命令结束的最长时间；仍在运行的命令（如不带-d的logcat）随后被结束。 */
	private static final long WAIT_MILLIS = 1000;

	/** 执行命令，返回其标准输出（命令未在限时内结束时为此前的输出）；失败时返回null。 */
	public static String runCommand(String cmdline) {
		try {
			final Process process = Runtime.getRuntime().exec(cmdline);
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Output is drained on its own thread so the command cannot stall on a full pipe while
			// this thread waits.
			Thread reader = new Thread() {
				@Override
				public void run() {
					try {
						process.getInputStream().transferTo(output);
					} catch (IOException e) {
						// 命令被结束
					}
				}
			};
			reader.start();
			if (!process.waitFor(WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
				process.destroy();
			}
			// Joining after destroy() lets the reader finish copying what was produced before the
			// stream closed.
			reader.join();
			return output.toString("UTF-8");
		} catch (Exception e) {
			AppLog.warn("ShellUtil", "run failed: " + cmdline, e);
			return null;
		}
	}
}
