/*
 * Cancel button for the verification dialog: it dismisses the dialog, then finishes its activity,
 * which ends the payment without a success result.
 */
package com.velvovio;

import android.view.View;

/** 取消：关闭对话框，结束支付。 */
final class VerificationCodeCancelListener implements View.OnClickListener {

	private EnterVerificationCodeDialog dialog;

	VerificationCodeCancelListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		this.dialog.activity.finish();
	}
}
