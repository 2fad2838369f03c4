/*
 * Wraps an Activity so that callers can ask whether the Alipay secure-pay client is installed,
 * with the check delegated to Alipay.isMobile_spExist.
 */
package com.mimeren.dpaylib.ali;

import android.app.Activity;

import com.mimeren.dpaylib.Alipay;

/**
 * 检查支付宝安全支付客户端。
 */
public class MobileSecurePayHelper {

	private final Activity activity;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/** 支付宝客户端是否已安装。 */
	public boolean detectMobile_sp() {
		return Alipay.isMobile_spExist(activity);
	}
}
