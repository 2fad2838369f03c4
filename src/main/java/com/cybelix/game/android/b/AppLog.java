/*
 * Sends messages to the platform log under a caller's tag. The verbose, debug and info forms
 * format their message only when arguments are given. The exception forms log the full stack trace
 * as one error entry.
 */
package com.cybelix.game.android.b;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出。message带参数时按String.format格式化。
 */
public final class AppLog {

	private static String format(String message, Object[] args) {
		// With no arguments the message is used as is, so a literal % in it cannot break
		// formatting; with arguments, "x=%d" and 5 give "x=5".
		return args.length == 0 ? message : String.format(message, args);
	}

	public static void verbose(String tag, String message, Object... args) {
		Log.v(tag, format(message, args));
	}

	public static void debug(String tag, String message, Object... args) {
		Log.d(tag, format(message, args));
	}

	public static void info(String tag, String message, Object... args) {
		Log.i(tag, format(message, args));
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void warn(String tag, String message, Throwable e) {
		Log.w(tag, message, e);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logException(Throwable e) {
		logException("AppLog", e);
	}

	public static void logException(String tag, Throwable e) {
		Log.e(tag, stackTraceToString(e));
	}

	public static String stackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		// printStackTrace includes causes and suppressed exceptions, so the text may span many
		// lines.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
