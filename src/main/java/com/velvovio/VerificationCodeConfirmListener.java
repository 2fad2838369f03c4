/*
 * Reads the typed code on the UI thread and keeps it on the dialog. It then runs
 * checkVerificationCode on a new thread behind the dialog's wait box.
 */
package com.velvovio;

import android.view.View;
import android.widget.Toast;

/** 提交验证码：不能为空，随后在后台验证。 */
final class VerificationCodeConfirmListener implements View.OnClickListener {

	private EnterVerificationCodeDialog dialog;

	VerificationCodeConfirmListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String code = this.dialog.verificationCodeEdit.getText().toString().trim();
		// Only empty input is refused; any non-empty digit string, even a single digit, goes on to
		// the check.
		if (code.length() == 0) {
			Toast.makeText(this.dialog.activity, ResourceTool.GetResourceId(this.dialog.activity, "linkpay_verificationcode_empty", "string"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the thread starts, so checkVerificationCode sees this value.
		this.dialog.verificationCode = code;
		UiFunctions.startWaitDialog(this.dialog.activity.getResources().getString(ResourceTool.GetResourceId(this.dialog.activity, "linkpay_verifying", "string")), this.dialog.progressDialog, this.dialog.activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				dialog.checkVerificationCode();
			}
		}).start();
	}
}
