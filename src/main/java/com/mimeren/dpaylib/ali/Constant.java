/*
 * Maps result status codes, stored as strings, to Chinese messages for display; get() returns null
 * for any code not in the map.
 */
package com.mimeren.dpaylib.ali;

import java.util.HashMap;

/**
 * 支付宝返回的resultStatus对应的提示。
 */
public final class Constant {

	public static final HashMap errMsg = new HashMap();

	static {
		errMsg.put("9000", "操作成功");
		errMsg.put("4000", "系统异常");
		errMsg.put("4001", "数据格式不正确");
		errMsg.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		errMsg.put("4004", "该用户已解除绑定");
		errMsg.put("4005", "绑定失败或没有绑定");
		errMsg.put("4006", "订单支付失败");
		errMsg.put("4010", "重新绑定账户");
		errMsg.put("6000", "支付服务正在进行升级操作");
		errMsg.put("6001", "用户中途取消支付操作");
		errMsg.put("7001", "网页支付失败");
	}
}
