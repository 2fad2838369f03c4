/*
 * Shows the shared wait box with a new message and makes it impossible to cancel; callers dismiss
 * it when their worker reports back.
 */
package com.velvovio;

import android.app.ProgressDialog;
import android.content.Context;

public class UiFunctions {

	/** 显示等待框，请求返回前不可取消。 */
	public static void startWaitDialog(String message, ProgressDialog progressDialog, Context context) {
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
