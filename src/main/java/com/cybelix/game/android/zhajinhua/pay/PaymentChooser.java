/*
 * Builds and shows a list dialog of payment methods from integer pay-type codes, then reports the
 * chosen code to native game code. showPaymentDialog fills payTypeNames (display order) and
 * payTypeCodes (name to code). PaymentChooserClickListener reads both back by the tapped index,
 * calls selectPayment and then showProgress. A code of 2 expands into three named entries that all
 * map back to 2. dismissProgress hides the mask, and setActivity swaps both the dialog host and
 * the mask to a new activity.
 */
package com.cybelix.game.android.zhajinhua.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.cybelix.game.android.ui.ProgressMask;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.util.Arrays;
import java.util.HashMap;

public class PaymentChooser {

	AlertDialog.Builder dialogBuilder;

	/**
	 * Display name to pay-type code; read by PaymentChooserClickListener when an item is tapped.
	 */
	HashMap payTypeCodes;

	/**
	 * Names in dialog order; the index of a tapped item points into this array.
	 */
	String[] payTypeNames;

	private Activity activity;

	private ProgressMask progressHelper;

	private final static String tag = PaymentChooser.class.getSimpleName();

	public PaymentChooser(Activity activity) {
		this.activity = activity;
		progressHelper = ProgressMask.of(activity);
	}

	/**
	 * Rebuilds the mask for the new activity so later dialogs and progress appear there.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		progressHelper = ProgressMask.of(activity);
	}


	/**
	 * Returns null for any code outside 1 to 6.
	 */
	private String getPayTypeName(int payCode) {
		String payTypeName = null;
		switch (payCode) {
		case 1:
			payTypeName = "91支付";
			break;
		case 2:
			payTypeName = "其他支付";
			break;
		case 3:
			payTypeName = "手机话费支付";
			break;
		case 4:
			payTypeName = "手机话费支付";
			break;
		case 5:
			payTypeName = "手机话费支付";
			break;
		case 6:
			payTypeName = "手机话费支付";
			break;
		}
		return payTypeName;
	}

	/**
	 * Each call replaces both shared fields, so an older dialog still on screen would read the
	 * newer data.
	 */
	public void showPaymentDialog(int[] payTypes, String itemName, float amount) {

		// Sized for the worst case: code 2 takes no slot of its own but adds three names, so at
		// most payTypes.length + 2 slots fill. Example: {1, 2} fills 1 + 3 = 4 slots.
		int length = payTypes.length + 2;

		payTypeCodes = new HashMap();

		payTypeNames = new String[length];

		boolean dpayMode = false;
		int dpayModeIndex = 0;

		for (int i = 0; i < payTypes.length; ++i) {
			// Code 2 only sets the flag, so its three entries are added once even if it appears
			// more than once.
			if (payTypes[i] == 2) {
				dpayMode = true;
			} else {
				// Codes 3 to 6 share one display name, so the map keeps the code put last while
				// the list shows that name once per occurrence.
				payTypeCodes.put(getPayTypeName(payTypes[i]), payTypes[i]);
				payTypeNames[dpayModeIndex] = getPayTypeName(payTypes[i]);
				++dpayModeIndex;
			}
		}

		if (dpayMode) {
			payTypeCodes.put("支付宝", 2);
			payTypeCodes.put("手机充值卡", 2);
			payTypeCodes.put("其他（Q币卡，游戏卡，盛付通）", 2);
			payTypeNames[dpayModeIndex] = "支付宝";
			++dpayModeIndex;
			payTypeNames[dpayModeIndex] = "手机充值卡";
			++dpayModeIndex;
			payTypeNames[dpayModeIndex] = "其他（Q币卡，游戏卡，盛付通）";
			++dpayModeIndex;
		}

		// 去掉数组末尾未填充的空项，避免列表中出现null
		if (dpayModeIndex < payTypeNames.length) {
			// Example: {1, 3} allocates 4 slots but fills 2, so the array is cut to length 2.
			payTypeNames = Arrays.copyOf(payTypeNames, dpayModeIndex);
		}

		dialogBuilder = new AlertDialog.Builder(activity);

		dialogBuilder.setTitle("请选择支付方式");
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
		dialogBuilder.setItems(payTypeNames, new PaymentChooserClickListener(
				this));

		dialogBuilder.setNegativeButton("取消", null);

		dialogBuilder.show();
	}

	
	public void dismissProgress() {
		progressHelper.hide();
	}

	/**
	 * Static, so the click listener can call it without the instance; logs the code and passes it
	 * to native code.
	 */
	public static void selectPayment(int id) {
		Log.i(tag, "select payment:" + id);
		GL2JNILib.onSelectedPayOrder(id);
	}

	public void showProgress() {
		progressHelper.show(activity.getText(R.string.app_name), "请稍候...", true);
	}

	/**
	 * Converts the price to float and delegates to the other overload.
	 */
	public void showPaymentDialog(int[] payTypes, BuyInfo buyInfo) {
		showPaymentDialog(payTypes, buyInfo.getProductName(), (float) buyInfo
				.getProductPrice());
	}
}
