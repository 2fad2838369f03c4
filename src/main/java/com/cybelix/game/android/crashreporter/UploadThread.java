/*
 * Thread that runs CrashHandler.uploadZip with the given extra files and precomputed id, so the
 * caller does not block on zipping or the network.
 */
package com.cybelix.game.android.crashreporter;

import java.util.ArrayList;

class UploadThread extends Thread {
	final CrashHandler crashHandler;
	final ArrayList files;
	final String uploadId;

	UploadThread(CrashHandler crashHandler, ArrayList files, String uploadId) {
		super();
		this.crashHandler = crashHandler;
		this.files = files;
		this.uploadId = uploadId;
	}

	@Override
	public void run() {
		crashHandler.uploadZip(files, uploadId);
	}
}
