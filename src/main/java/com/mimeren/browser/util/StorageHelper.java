/*
 * Returns the platform's current external storage state string unchanged.
 */
package com.mimeren.browser.util;

import android.os.Environment;

public final class StorageHelper {

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
}
