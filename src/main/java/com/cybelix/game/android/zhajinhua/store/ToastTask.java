/*
 * Runnable posted by GameStoreActivity.postToast that shows a short toast with the given context
 * and text.
 */
package com.cybelix.game.android.zhajinhua.store;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {

	final Context context;
	final String message;

	ToastTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
