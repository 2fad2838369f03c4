/*
 * Turns a payment server's JSON reply into an order result and can check that reply's signature.
 * The package-private constructors also keep the caller's original Order and app key, while the
 * public ones leave both null. Every field is filled only when error_code equals ERROR_SUCCESS.
 * Otherwise only the error code and description are set, so getOrder returns null and the amounts
 * read 0. checkSign works on the raw reply kept by the constructor and needs the app key to
 * rebuild the signature.
 */
package com.mimeren.dpaylib;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderState {
	public final static int STATUS_FAIL = 0;
	public final static int STATUS_SUCCESS = 1;
	public final static int STATUS_PROCESSING = 2;
	/**
	 * Compared with error_code in the constructor to decide whether the order fields are read at
	 * all.
	 */
	public final static int ERROR_SUCCESS = 1;
	
	/**
	 * Raw reply, kept so that checkSign can later rebuild the signed string from all of its keys.
	 */
	private JSONObject resultState;
	private String appKey;
	private Order order = null;
	private int orderMoney;
	private int leftMoney;
	private int status;
	private Date payDate;
	/**
	 * Shared by all instances. create_time must match this pattern, or the constructor throws
	 * ParseException.
	 */
	private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Order originOrder = null;
	private int errCode;
	private String errDesc;
	private String failMsg;
	private String sid;

	OrderState(JSONObject result, Order originOrder, String appKey) throws ParseException, JSONException {
		this.appKey = appKey;
		this.originOrder = originOrder;
		this.resultState = result;
		// getInt and getString throw JSONException when a key is missing, so error_code and
		// error_desc must be present in every reply.
		this.errCode = result.getInt("error_code");
		this.errDesc = result.getString("error_desc");
		if(this.errCode == OrderState.ERROR_SUCCESS) {
			this.order = new Order();
			order.setGoodsCount(result.getInt("goods_count"));
			order.setGoodsId(result.getString("goods_id"));
			order.setGoodsName(result.getString("goods_name"));
			order.setId(result.getString("coo_id"));
			order.setNote(result.getString("note"));
			order.setOrderEndUrl(result.getString("end_url"));
			// Amounts are scaled by 100 and rounded to the nearest fen, so 12.5 becomes 1250 and
			// 1.15 becomes 115.
			order.setOriginalMoney((int)Math.round(result.getDouble("original_money") * 100));
			order.setUid(result.getString("uid"));
			// Same scaling as original_money, so 0.99 becomes 99.
			this.leftMoney = (int)Math.round(result.getDouble("left_money") * 100);
			this.status = result.getInt("pay_status");
			this.payDate = format.parse(result.getString("create_time"));
			this.failMsg = result.getString("fail_msg");
			this.orderMoney = (int)Math.round(result.getDouble("order_money") * 100);
			this.sid = result.getString("sid");
		}
	}
	
	/**
	 * The text is parsed first, so malformed JSON throws JSONException before any field is set.
	 */
	OrderState(String result, Order originOrder, String appKey) throws ParseException, JSONException {
		this(new JSONObject(result), originOrder, appKey);
	}
	
	public OrderState(String result) throws ParseException, JSONException {
		this(new JSONObject(result), null, null);
	}
	
	public OrderState(JSONObject result) throws ParseException, JSONException {
		this(result, null, null);
	}
	
	/**
	 * Rebuilds the server's signing string. Every key except sign, error_code and error_desc is
	 * sorted and joined as key=encoded value with '&'. Then appKey is appended with no separator,
	 * and the whole string is hashed. For {a:"1", b:"x y"} the string is "a=1&b=x+y" followed by
	 * the key.
	 */
	boolean checkSign() throws JSONException {
		Iterator<String> it = resultState.keys();
		List<String> keyList = new ArrayList<String>();
		while(it.hasNext()) {
			keyList.add(it.next());
		}
		keyList.remove("sign");
		keyList.remove("error_code");
		keyList.remove("error_desc");
		String[] sortedKeys = keyList.toArray(new String[0]);
		Arrays.sort(sortedKeys);
		StringBuilder toSign = new StringBuilder();
		for(int i = 0;i < sortedKeys.length;i++) {
			if(i != 0) {
				toSign.append("&");
			}
			toSign.append(sortedKeys[i]);
			toSign.append("=");
			toSign.append(Util.encode(resultState.getString(sortedKeys[i])));
		}
		toSign.append(appKey);
		String sign = Util.sign(toSign.toString());
		String serverSign = resultState.getString("sign");

		Log.d("orderstate", "hash: " + sign + ", server_sign: " + serverSign);
		// Util.sign yields lowercase hex, so the server value must match exactly, case included.
		// If sign returned null, the result is false.
		return serverSign.equals(sign);
	}

	public Order getOriginOrder() {
		return originOrder;
	}

	public Order getOrder() {
		return order;
	}

	public int getOrderMoney() {
		return orderMoney;
	}

	public int getLeftMoney() {
		return leftMoney;
	}

	public int getStatus() {
		return status;
	}

	public Date getPayDate() {
		return payDate;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public String getFailMsg() {
		return failMsg;
	}

}
