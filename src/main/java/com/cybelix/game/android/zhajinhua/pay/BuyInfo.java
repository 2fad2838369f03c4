/*
 * Holds one purchase request as final values, built by native code through the annotated
 * constructor and read by payment code through getters.
 */
package com.cybelix.game.android.zhajinhua.pay;

import com.cybelix.game.android.annotation.CalledByJNI;

/**
 * 一次购买的信息，由eng层创建。
 */
@CalledByJNI
public class BuyInfo {

	/** 商品id；移动MM支付时为 appId|appKey|payCode。 */
	private final String productId;
	private final String productName;
	/** 单价，单位：元。 */
	private final double productPrice;
	/** 游戏的订单号。 */
	private final String orderId;
	/**
	 * Number of units; DolphinPay multiplies it by the unit price in cents to get the amount
	 * charged.
	 */
	private final int count;

	@CalledByJNI
	public BuyInfo(String productId, String productName, double productPrice, String orderId, int count) {
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.orderId = orderId;
		this.count = count;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCount() {
		return count;
	}
}
