/*
 * Drives an in-app purchase through the mm.purchasesdk Purchase SDK and reports the outcome to
 * native game code through GL2JNILib.onPay. startPurchase parses app id, app key and pay code from
 * the product id. On the first call it shows a progress dialog and initialises the SDK, and
 * onInitFinish then posts a PurchaseRetryTask that dismisses the dialog and calls placeOrder on
 * the main thread. Later calls go straight to placeOrder. The lazily created singleton keeps the
 * last activity, BuyInfo and SDK handle between purchases and receives every SDK callback.
 */
package com.cybelix.game.android.zhajinhua.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.cybelix.game.android.b.AppLog;
import com.cybelix.game.android.util.UiThreadRunner;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PurchaseManager implements OnPurchaseListener {
	
	private final static String tag = PurchaseManager.class.getSimpleName();

	private static PurchaseManager instance;

	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}

		return instance;
	}

	private Activity activity;

	/**
	 * Package-private so PurchaseRetryTask can hand it to placeOrder after init.
	 */
	BuyInfo buyInfo;

	private String appId = null;
	private String appKey = null;
	private String payCode = null;

	private ProgressDialog progressDialog;

	private Purchase purchase;

	public void startPurchase(Activity activity, BuyInfo buyInfo) {
		GL2JNIActivity.dismissPaymentProgress();
		this.activity = activity;
		this.buyInfo = buyInfo;

		String productId = buyInfo.getProductId();

		// The product id must hold at least three pipe-separated parts in the order
		// appId|appKey|payCode; fewer parts make the indexing below throw.
		String[] productIdParts = ServerAddresses.separatorPattern
				.split(productId);

		appId = productIdParts[0];
		appKey = productIdParts[1];
		payCode = productIdParts[2];

		// The SDK handle is created once and init is asynchronous, so the first purchase is
		// ordered from onInitFinish and only later purchases order here directly.
		if (purchase == null) {
			showProgress();

			purchase = Purchase.getInstance();

			try {
				purchase.setAppInfo(appId, appKey);
				purchase.init(this.activity, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			placeOrder(buyInfo);
		}
	}

	/**
	 * Uses activity, payCode and purchase set by startPurchase, so startPurchase must run first;
	 * SDK exceptions are printed and swallowed, so onPay is not sent for them.
	 */
	public void placeOrder(BuyInfo buyInfo) {
		try {
			AppLog.debug("pay order", "pay order is :" + payCode);

			String orderId = buyInfo.getOrderId();

			// Order ids longer than 16 characters keep only their first 16; a 20-character id
			// loses its last 4.
			if (orderId.length() > 16) {
				orderId = orderId.substring(0, 16);
			}

			purchase.order(activity, payCode, buyInfo.getCount(), orderId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created once, bound to the activity current at the first call; later calls only re-show it
	 * when it is hidden.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(activity.getText(R.string.processing));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	final void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onAfterApply() {
		AppLog.info(tag, "onAfterApply");
	}

	@Override
	public void onAfterDownload() {
		AppLog.info(tag, "onAfterDownload");
	}

	@Override
	public void onBeforeApply() {
		AppLog.info(tag, "onBeforeApply");
	}

	@Override
	public void onBeforeDownload() {
		AppLog.info(tag, "onBeforeDownload");
	}

	@Override
	public void onInitFinish(int code) {
		// Runs for every status code, so an order is attempted even when init reported a failure.
		AppLog.debug(tag, "Init finish, status code = " + code);
		String result = "初始化结果：" + Purchase.getReason(code);
		AppLog.debug(tag, result);

		// 初始化结束后，在主线程关闭进度框并下单
		UiThreadRunner.post(new PurchaseRetryTask(this));
	}

	@Override
	public void onBillingFinish(int code, HashMap response) {
		AppLog.debug(tag, "billing finish, status code = " + code);
		String result = "";

		if (code == 102 || code == 104) {
			logBillingResult(response);

			Bundle extras = new Bundle();
			extras.putString("order_id", buyInfo.getOrderId());
			extras.putString("receipt", (String) response.get("OrderId"));

			extras.putString("pay_channelId", "mmarket");

			GL2JNILib.onPay(3, 16777216, extras);
		} else if (code == 401) {
			result = "订购结果：" + Purchase.getReason(code);
			AppLog.debug(tag, result);

			GL2JNILib.onPay(3, 2);
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			AppLog.debug(tag, result);

			GL2JNILib.onPay(3, 1);
		}
	}

	@Override
	public void onQueryFinish(int code, HashMap response) {
		// Only code 101 builds the purchased summary; other codes log the SDK reason. Either way
		// the progress dialog is dismissed.
		AppLog.debug(tag, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";

		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String temp = (String) response.get("LeftDay");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "剩余时间 ： " + temp;
			}

			temp = (String) response.get("OrderId");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "OrderID ： " + temp;
			}

			temp = (String) response.get("Paycode");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "Paycode:" + temp;
			}
		}
		AppLog.debug(tag, result);

		dismissProgress();
	}

	// 记录计费返回参数
	private void logBillingResult(HashMap response) {
		String result = "订购结果：订购成功";
		if (response != null) {
			String temp = (String) response.get("LeftDay");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "剩余时间 ： " + temp;
			}

			temp = (String) response.get("OrderId");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "OrderID ： " + temp;
			}

			temp = (String) response.get("Paycode");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "Paycode:" + temp;
			}

			temp = (String) response.get("TradeID");
			if (temp != null && temp.trim().length() != 0) {
				result += "," + "tradeID:" + temp;
			}
		}
		AppLog.debug(tag, result);
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Printed to standard output rather than through AppLog.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}
}
