/*
 * Returns the running process's name straight from the platform's Application.getProcessName().
 */
package com.cybelix.game.android.app;

import android.app.Application;

public final class ProcessInfo {

	/** 当前进程名，通常是包名。 */
	public static String getProcessName() {
		return Application.getProcessName();
	}
}
