/*
 * Entry point of the payment library. order turns an Order into a signed query URL for the
 * server's pay page and opens it in a ChildBrowser. checkOrder asks the server for an order's
 * state over HTTP. The devId and appId given to the constructor go into every request. The
 * optional appKey is handed to each ChildBrowser and is required by checkOrder. Payment results
 * reach the app only through the Callback, which ChildBrowser invokes when the page reports a
 * result or the dialog closes.
 */
package com.mimeren.dpaylib;

import android.app.Activity;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用WebView实现的易付宝接口。
 *
 */
public class Dpay {
	
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_ALIPAY_AUTO = "alipayauto";
	public static final String CHANNEL_ALIPAY_WEB = "alipayweb";
	public static final String CHANNEL_PAY19_GAME = "pay19-game";
	public static final String CHANNEL_PAY19_MOBILE = "pay19-mobile";
	public static final String CHANNEL_SFT = "sft";
	private static final Set supportedChannels = new HashSet();
	/**
	 * A shared "0.00" pattern: 1050 cents becomes "10.50".
	 */
	private static DecimalFormat formatter;
	
	static {
		supportedChannels.add(CHANNEL_ALIPAY);
		supportedChannels.add(CHANNEL_PAY19_GAME);
		supportedChannels.add(CHANNEL_PAY19_MOBILE);
		supportedChannels.add(CHANNEL_SFT);
		
		formatter = new DecimalFormat("0.00");
	}
	
	private String devId;

	private String appId;
	/**
	 * Null until setAppKey is called; checkOrder refuses to run without it.
	 */
	private String appKey = null;
	
	Callback callback;
	Activity activity;

	/** 支付完成/取消的回调函数。
	 */
	public static interface Callback {
		/** 
		 * 支付流程完成。
		 * @param state 返回的订单状态
		 */
		public void onPayFinished(final OrderState state);
		/**
		 * 支付界面已退出。
		 */
		public void onPayUIDismissed(Order order);
	}

	public Dpay(String devId, String appId, Activity activity, Callback callback) {
		setActivity(activity);
		setCallback(callback);
		
		assert(devId != null);
		this.devId = devId;
		assert(appId != null);
		this.appId = appId;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		assert(activity != null);
		this.activity = activity;
	}


	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		assert(callback != null);
		this.callback = callback;
	}


	public String getDevId() {
		return devId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppKey(String appKey) {
		assert(appKey != null);
		this.appKey = appKey;
	}
	
	public String getAppKey() {
		return this.appKey;
	}

	/**
	 * 发起订单支付。
	 * @param order 要支付的订单。
	 */
	public void order(final Order order, String[] channels) {
		assert(order != null);
		
		// 构建请求执行
		final StringBuilder builder = new StringBuilder();
		// The URL is loaded as a page; free-text fields and URLs go through Util.encode, while the
		// ids, count, amount and sign are appended as given.
		builder.append(Settings.SERVER_URL + "pay");
		builder.append('?');
		builder.append("dev_id=");
		builder.append(this.devId);
		builder.append("&app_id=");
		builder.append(this.appId);
		builder.append("&uid=");
		builder.append(order.getUid());
		builder.append("&goods_id=");
		builder.append(order.getGoodsId());
		builder.append("&goods_count=");
		builder.append(order.getGoodsCount());
		builder.append("&goods_name=");
		builder.append(Util.encode(order.getGoodsName()));
		builder.append("&original_money=");
		builder.append(formatMoney(order.getOriginalMoney()));
		builder.append("&note=");
		builder.append(Util.encode(order.getNote()));
		builder.append("&coo_id=");
		builder.append(order.getId());
		builder.append("&notify_url=");
		builder.append(Util.encode(order.getNotifyUrl()));
		builder.append("&order_end_url=");
		builder.append(Util.encode(order.getOrderEndUrl()));
		builder.append("&sign=");
		builder.append(order.getSign());
		builder.append("&version=v1.0");
		// 可选字段
		if (channels != null && channels.length != 0) {
			List list = new ArrayList(Arrays.asList(channels));
			
			// alipayauto 根据是否安装支付宝客户端替换为 alipay 或 alipayweb
			if(list.contains(CHANNEL_ALIPAY_AUTO)) {
				list.remove(CHANNEL_ALIPAY_WEB);
				list.remove(CHANNEL_ALIPAY);
				int i = list.indexOf(CHANNEL_ALIPAY_AUTO);
				list.remove(CHANNEL_ALIPAY_AUTO);
				if(!Alipay.isMobile_spExist(activity))
					list.add(i, CHANNEL_ALIPAY_WEB);
				else
					list.add(i, CHANNEL_ALIPAY);	
			}
			
			builder.append("&channels=");
			// The channels are joined with commas and encoded as a single parameter.
			builder.append(Util.encode(Util.join(list, ",")));
		}
		
		// load by webview
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ChildBrowser browser = new ChildBrowser(activity, callback, order);
				browser.setAppKey(appKey);
				browser.showWebPage(builder.toString());
			}
		});

		
	}


	/**
	 * POSTs extra as UTF-8 form fields, plus client=android, to SERVER_URL followed by suffix. It
	 * reads the whole body, joining lines with no separator, and parses it as one JSON object. The
	 * call blocks the calling thread. Any failure, checked or not, propagates unchanged through
	 * rethrow, and the stream and client are closed in every case.
	 */
	private JSONObject loadResource(String suffix, Map<String,String> extra) {
		AndroidHttpClient client = AndroidHttpClient.newInstance("android");
		InputStream input = null;
		
		try {
	        HttpPost post = new HttpPost(Settings.SERVER_URL + suffix);
	        
	        List nvps = new ArrayList();
			// Key-Value
			if (extra != null) {
				for (Map.Entry<String, String> entry : extra.entrySet()) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			
			nvps.add(new BasicNameValuePair("client", "android"));
			
	        post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

	        HttpResponse response = client.execute(post);
	        input = response.getEntity().getContent();

			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuilder sb = new StringBuilder("");
			String line = null;

			while ((line = in.readLine()) != null) {
				sb.append(line);
			}

			return new JSONObject(sb.toString());
			
	    } catch (Throwable t) {
	    	throw rethrow(t);
	    } finally {
	    	if (input != null)
				try { input.close(); } catch (Exception e) {}
	    	try { client.close(); } catch (Exception e) {}
	    }
	}

	
	/**
	 * 查询订单的状态。
	 */
	public OrderState checkOrder(String cooOrderSerial) throws ParseException, JSONException {
		// Fails before any request because the signature below needs appKey.
		if (appKey == null)
			throw new NullPointerException("appKey cannot be null");
		
		Map<String, String> nvps = new HashMap<String,String>();

		nvps.put("app_id", this.appId);
		nvps.put("act", "1");
		nvps.put("coo_id", cooOrderSerial);
		
		// The signature covers app_id, act and coo_id in the form Util.getSignStr produces,
		// followed by &app_key=<key>. sign and version are added afterwards and are not part of
		// it.
		StringBuilder sb = Util.getSignStr(nvps);
		sb.append("&app_key=" + this.appKey);
		
		String sign = Util.sign(sb.toString());
		nvps.put("sign", sign);
		nvps.put("version", "v1.0");
		
		// Network and parsing failures from loadResource arrive as they are, beyond the two
		// declared exceptions.
		JSONObject json = loadResource("orderstate", nvps);
		// No Order is attached because this state comes from a query, not from a payment page.
		OrderState orderState = new OrderState(json, null, this.appKey);
		
		// Only a successful state must carry a matching signature; an error state is returned
		// without that check.
		if (orderState.getErrCode() == OrderState.ERROR_SUCCESS && !orderState.checkSign())
			throw new ParseException("order state sign does not match", 0);

		return orderState;
	}

	/**
	 * 格式化金额，以方便上送服务器。
	 * @param m 金额，单位：分
	 * @return 格式化后的金额，单位：元
	 */
	private String formatMoney(int m) {
		// Divides by 100.0 so the cents become fractional yuan: 5 gives "0.05".
		return formatter.format(m / 100.0);
	}

	// 不经声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so a checked
		// exception is thrown without being declared. Callers write throw rethrow(t) so the
		// compiler sees that branch end.
		throw (T) thrown;
	}
}
