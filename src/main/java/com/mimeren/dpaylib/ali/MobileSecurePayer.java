/*
 * Hands an order string to the Alipay client on a new thread and posts the client's reply string
 * to the caller's Handler under the caller's message code.
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.AlipayClient;
import com.mimeren.dpaylib.Alipay;

/**
 * 把订单交给支付宝客户端支付。
 */
public class MobileSecurePayer {

	/**
	 * 在后台把订单交给客户端，客户端返回的结果字符串以what发给handler。客户端不可用时返回false。
	 */
	public boolean pay(final String order, final Handler handler, final int what, Activity activity) {
		if (!Alipay.isMobile_spExist(activity)) {
			// A true return only means the request was started; the payment outcome arrives later
			// as the message's obj on the handler's thread.
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AlipayClient.pay(order);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
		return true;
	}
}
