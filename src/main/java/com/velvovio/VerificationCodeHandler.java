/*
 * Gets the verification result and dismisses the wait box for every message, so even an unknown
 * code clears it before the dialog closes (1) or a toast shows (2).
 */
package com.velvovio;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** 验证码对话框的消息：1 关闭对话框，2 显示提示。 */
final class VerificationCodeHandler extends Handler {

	private EnterVerificationCodeDialog dialog;

	VerificationCodeHandler(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.dialog.progressDialog.dismiss();
		if (msg.what == 1) {
			this.dialog.dismiss();
		} else if (msg.what == 2) {
			// A null obj is shown as the text "null".
			Toast.makeText(this.dialog.activity, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
		}
	}
}
