package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the mobile-market billing SDK (a billing service, not rebuilt). init answers
 * INIT_OK; every order is answered unpaid (ORDER_FAILED) unless a test's own call to answerNext
 * gives the next answer (ORDER_OK with an OrderId, or CANCELLED). Callbacks come on a background
 * thread, as from the SDK.
 */
public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_FAILED = 103;
	public static final int CANCELLED = 401;

	private static Purchase instance;

	private static int nextCode = ORDER_FAILED;
	private static String nextOrderId;

	/** The last order placed: "appId payCode count tradeId". */
	public static String lastOrder;

	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static synchronized void answerNext(int code, String orderId) {
		nextCode = code;
		nextOrderId = orderId;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_FAILED:
			return "订购失败";
		case CANCELLED:
			return "用户取消";
		default:
			return "未知错误(" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Thread(() -> listener.onInitFinish(INIT_OK)).start();
	}

	public void order(Context context, String payCode, int count, String tradeId, final OnPurchaseListener listener) {
		final HashMap result = new HashMap();
		final int code;
		synchronized (Purchase.class) {
			lastOrder = appId + " " + payCode + " " + count + " " + tradeId;
			code = nextCode;
			if (code == ORDER_OK) {
				result.put("OrderId", nextOrderId);
				result.put("Paycode", payCode);
			}
			nextCode = ORDER_FAILED;
		}
		new Thread(() -> listener.onBillingFinish(code, result)).start();
	}
}
