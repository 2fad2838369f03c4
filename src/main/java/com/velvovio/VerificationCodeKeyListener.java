/*
 * Input filter for the code field: digits only, with the plain number input type rather than the
 * phone keypad the number field uses.
 */
package com.velvovio;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** 验证码只能输入数字。 */
final class VerificationCodeKeyListener extends NumberKeyListener {

	private EnterVerificationCodeDialog dialog;

	VerificationCodeKeyListener(EnterVerificationCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return "0123456789".toCharArray();
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}
}
