/*
 * Handles a tap in the payment dialog. It maps the tapped index back to a name and code through
 * the chooser's shared fields, forwards the code to native code, picks a DolphinPay mode for the
 * three entries that stand for code 2, and shows the progress mask.
 */
package com.cybelix.game.android.zhajinhua.pay;

import android.content.DialogInterface;

class PaymentChooserClickListener implements DialogInterface.OnClickListener {

	final PaymentChooser chooser;

	PaymentChooserClickListener(PaymentChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the same trimmed array that was passed to setItems.
		String name = chooser.payTypeNames[which];

		Integer payTypeCode = (Integer) chooser.payTypeCodes.get(name);

		PaymentChooser.selectPayment(payTypeCode);

		// These literals must match the ones PaymentChooser puts into the map; other names leave
		// the mode unchanged.
		if (name.equals("支付宝")) {
			DolphinPay.setPayMode("alipayauto");
		} else if (name.equals("手机充值卡")) {
			DolphinPay.setPayMode("pay19-mobile");
		} else if (name.equals("其他（Q币卡，游戏卡，盛付通）")) {
			DolphinPay.setPayMode("default_dpay_mode");
		}

		chooser.showProgress();
	}

}
