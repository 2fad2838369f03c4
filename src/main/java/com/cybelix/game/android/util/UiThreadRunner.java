/*
 * Queues a task on the main looper, so it runs on the UI thread later, even when called from that
 * thread.
 */
package com.cybelix.game.android.util;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadRunner {

	/** 在主线程执行。 */
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
