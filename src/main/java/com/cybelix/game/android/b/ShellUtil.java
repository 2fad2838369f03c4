package com.cybelix.game.android.b;

import java.io.InputStream;

public final class ShellUtil {

	/** 执行命令并等待结束，返回其标准输出；失败时返回null。 */
	public static String runCommand(String cmdline) {
		try {
			Process process = Runtime.getRuntime().exec(cmdline);
			InputStream in = process.getInputStream();
			String output = new String(in.readAllBytes(), "UTF-8");
			process.waitFor();
			return output;
		} catch (Exception e) {
			AppLog.warn("ShellUtil", "run failed: " + cmdline, e);
			return null;
		}
	}
}
