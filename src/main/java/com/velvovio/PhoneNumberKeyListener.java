/*
 * Input filter for the phone field: only the ten digits are accepted, and the phone input type
 * asks for a phone keypad.
 */
package com.velvovio;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** 手机号只能输入数字。 */
final class PhoneNumberKeyListener extends NumberKeyListener {

	private EnterPhoneNumberDialog dialog;

	PhoneNumberKeyListener(EnterPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return "0123456789".toCharArray();
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
