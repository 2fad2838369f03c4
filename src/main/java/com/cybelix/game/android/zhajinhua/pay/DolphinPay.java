/*
 * Places a Dpay order for a purchase and reports the outcome to the engine as payment type 2.
 * pay() closes the chooser's waiting dialog, builds a Dpay with ids from PayConfig and a new
 * DolphinPay as callback, and passes the chosen channel. The callbacks turn success, failure and
 * dismissal into engine result codes, adding the order id on success.
 */
package com.cybelix.game.android.zhajinhua.pay;

import android.app.Activity;
import android.os.Bundle;

import com.cybelix.game.android.app.AppConfig;
import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.b.PayConfig;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.mimeren.dpaylib.Dpay;
import com.mimeren.dpaylib.Order;
import com.mimeren.dpaylib.OrderState;

/**
 * 通过Dpay支付（支付类型2）：使用玩家在PaymentChooser中选择的支付方式，结果通知eng层。
 */
public class DolphinPay implements Dpay.Callback {

	/** 选择的支付方式，即Dpay的渠道；"default_dpay_mode"表示不限渠道。 */
	private static String payMode = "default_dpay_mode";

	public static void setPayMode(String mode) {
		payMode = mode;
	}

	/** eng层调用：用Dpay支付buyInfo，金额换算为分。 */
	@CalledByJNI
	public static void pay(Activity activity, BuyInfo buyInfo) {
		GL2JNIActivity.dismissPaymentProgress();
		PayConfig config = PayConfig.getInstance();
		Dpay dpay = new Dpay(config.get("dpay_dev_id"), config.get("dpay_app_id"), activity, new DolphinPay());
		// Unit price is rounded to cents before multiplying by count, which absorbs float error:
		// 0.1 * 100 comes out slightly above 10, rounds to 10, and 3 units give 30.
		int money = (int) Math.round(buyInfo.getProductPrice() * 100) * buyInfo.getCount();
		Order order = new Order(buyInfo.getOrderId(), AppConfig.getInstance().getClientGUID(), buyInfo.getProductId(),
				buyInfo.getProductName(), buyInfo.getCount(), money, "", "", "", "");
		// A null channel list leaves the channel open; any other mode is passed as the only
		// allowed channel.
		dpay.order(order, "default_dpay_mode".equals(payMode) ? null : new String[] { payMode });
	}

	/** 与PurchaseManager相同：成功16777216并带上订单号，其他结果1，取消2。 */
	@Override
	public void onPayFinished(OrderState state) {
		// Both the error code and the status must report success; any other combination is sent as
		// a plain failure without a Bundle.
		if (state.getErrCode() == OrderState.ERROR_SUCCESS && state.getStatus() == OrderState.STATUS_SUCCESS) {
			Bundle result = new Bundle();
			result.putString("order_id", state.getOrder().getId());
			result.putString("pay_channelId", "dpay");
			GL2JNILib.onPay(2, 16777216, result);
		} else {
			GL2JNILib.onPay(2, 1);
		}
	}

	@Override
	public void onPayUIDismissed(Order order) {
		GL2JNILib.onPay(2, 2);
	}
}
