/*
 * Validates the typed number on the UI thread and stores it on the dialog. It then runs
 * EnterPhoneNumberDialog.requestVerificationCode on a new thread while the dialog's wait box is
 * shown.
 */
package com.velvovio;

import android.view.View;
import android.widget.Toast;

/** 提交手机号：必须是11位，随后在后台请求验证码短信。 */
final class PhoneNumberConfirmListener implements View.OnClickListener {

	private EnterPhoneNumberDialog dialog;

	PhoneNumberConfirmListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String number = this.dialog.phoneNumberEdit.getText().toString().trim();
		// Only the length is checked here, since the key listener already limits input to digits;
		// 11 digits pass, while 10 or 12 are refused.
		if (number.length() != 11) {
			Toast.makeText(this.dialog.activity, ResourceTool.GetResourceId(this.dialog.activity, "linkpay_phonenum_error", "string"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the thread starts, so requestVerificationCode reads the validated number.
		this.dialog.phoneNumber = number;
		UiFunctions.startWaitDialog(this.dialog.activity.getResources().getString(ResourceTool.GetResourceId(this.dialog.activity, "linkpay_sending_sms", "string")), this.dialog.progressDialog, this.dialog.activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				EnterPhoneNumberDialog.requestVerificationCode(dialog);
			}
		}).start();
	}
}
