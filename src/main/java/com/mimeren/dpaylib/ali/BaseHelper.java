/*
 * Shows simple dialogs on an activity and writes info logs for the payment code. showProgress
 * attaches an AlixOnCancelListener for the given activity, so cancelling the dialog reaches that
 * activity.
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

/**
 * 支付宝支付用到的对话框和日志。
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.i(tag, info);
	}

	/** 显示提示对话框，iconRes为0时不显示图标。 */
	public static void showDialog(Activity context, String title, String message, int iconRes) {
		// A single OK button only closes the dialog; nothing is reported back to the caller.
		new AlertDialog.Builder(context).setIcon(iconRes).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** 显示进度框；取消时向activity转发返回键。 */
	public static ProgressDialog showProgress(Activity context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		// Attached before show(), so a cancel right after the dialog appears is still handled.
		dialog.setOnCancelListener(new AlixOnCancelListener(context));
		dialog.show();
		return dialog;
	}
}
