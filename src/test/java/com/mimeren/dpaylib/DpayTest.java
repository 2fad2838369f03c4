/*
 * Exercises the Dpay payment client against a local DpayServer. Each test points
 * Settings.SERVER_URL at the server and opens the pay page in a dialog through Dpay.order. It then
 * talks to the page through the JavaScript bridge registered as "dpay". Results reach the test
 * through the Callback, which records each OrderState or a dismissal string in events, so
 * assertions index events in arrival order. Alipay payments go through AlipayClient, whose
 * lastOrder and next answer the tests read and set. checkOrder reads signed order states from the
 * server over HTTP.
 */
package com.mimeren.dpaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.android.app.AlipayClient;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import server.DpayServer;

@RunWith(RobolectricTestRunner.class)
public class DpayTest {

	private Activity activity;
	private DpayServer server;
	/**
	 * Filled by both callback methods in arrival order: OrderState entries for finished payments
	 * and "dismissed <id>" strings for closed pages.
	 */
	private final List events = new ArrayList();
	/**
	 * The goods name and note carry spaces, an ampersand and Chinese text so the pay URL encoding
	 * can be checked; the count of 2 and money 600 appear as goods_count=2 and
	 * original_money=6.00, so money is held in cents.
	 */
	private final Order order = new Order("C1001", "u1", "g1", "金币 100", 2, 600, "vip=1 & gift", "http://notify.example/", "http://end.example/", "sig");

	private final Dpay.Callback callback = new Dpay.Callback() {
		public void onPayFinished(OrderState state) {
			events.add(state);
		}

		public void onPayUIDismissed(Order order) {
			events.add("dismissed " + order.getId());
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		// The server is built for app "A9" with key "key-1", which is why the client sets the same
		// key; a different key gives "sign error" in checkOrder.
		server = new DpayServer("A9", "key-1");
		// SERVER_URL is a static setting, so it is set again for every test and the pay page URL
		// starts with this server's url.
		Settings.SERVER_URL = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Installing a package under the Alipay client name is how the tests make the client count as
	 * present.
	 */
	private void installAlipayClient() {
		PackageInfo client = new PackageInfo();
		client.packageName = "com.alipay.android.app";
		shadowOf(activity.getPackageManager()).installPackage(client);
	}

	/**
	 * Each call makes a new Dpay and a new dialog; the WebView is looked up by view id 6 inside
	 * the latest dialog after the looper has shown it.
	 */
	private WebView open(String... channels) {
		Dpay dpay = new Dpay("D7", "A9", activity, callback);
		dpay.setAppKey("key-1");
		dpay.order(order, channels);
		shadowOf(Looper.getMainLooper()).idle();
		return (WebView) ShadowDialog.getLatestDialog().findViewById(6);
	}

	private static ChildBrowser.JSInterface bridge(WebView webView) {
		return (ChildBrowser.JSInterface) shadowOf(webView).getJavascriptInterface("dpay");
	}

	/** Waits for the client's answer: a dialog after the pay progress. */
	private void waitForDialog(Dialog before) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart, which is about ten seconds, because the Alipay
		// answer comes from another thread; it stops once the latest alert is neither the one seen
		// before nor a progress dialog.
		for (int i = 0; i < 500 && (ShadowAlertDialog.getLatestAlertDialog() == before
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void orderLoadsPayPageWithChannels() {
		// Without the Alipay client, alipayauto becomes alipayweb; spaces encode as '+', '=' and
		// '&' as %3D and %26, and the channels are joined with an encoded comma.
		String url = shadowOf(open("alipayauto", "pay19-mobile")).getLastLoadedUrl();
		assertEquals(server.url() + "pay?dev_id=D7&app_id=A9&uid=u1&goods_id=g1&goods_count=2&goods_name=%E9%87%91%E5%B8%81+100"
				+ "&original_money=6.00&note=vip%3D1+%26+gift&coo_id=C1001&notify_url=http%3A%2F%2Fnotify.example%2F"
				+ "&order_end_url=http%3A%2F%2Fend.example%2F&sign=sig&version=v1.0&channels=alipayweb%2Cpay19-mobile", url);

		installAlipayClient();
		// With the client installed, alipayauto maps to alipay; with no channels, the channels
		// parameter is left out entirely.
		assertTrue(shadowOf(open("alipayauto")).getLastLoadedUrl().endsWith("&version=v1.0&channels=alipay"));
		assertTrue(shadowOf(open()).getLastLoadedUrl().endsWith("&version=v1.0"));
	}

	@Test
	public void pageBridgeClosesDialogWithOrWithoutResult() throws Exception {
		ChildBrowser.JSInterface page = bridge(open());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The page reply is lenient JSON with unquoted keys and single quotes; yuan amounts come
		// back in cents, so 1.15 reads as 115 and 0.29 as 29, and pay_status 1 gives
		// STATUS_SUCCESS.
		page.onPageReturn("{error_code:1,error_desc:'ok',goods_count:2,goods_id:'g1',goods_name:'金币',coo_id:'C1001',note:'',end_url:'',"
				+ "original_money:1.15,uid:'u1',left_money:0,pay_status:1,create_time:'2026-12-16 09:30:00',fail_msg:'',order_money:0.29,sid:'S1'}");
		assertFalse(dialog.isShowing());
		OrderState state = (OrderState) events.get(0);
		assertEquals(115, state.getOrder().getOriginalMoney());
		assertEquals(29, state.getOrderMoney());
		assertEquals(OrderState.STATUS_SUCCESS, state.getStatus());
		// The state keeps the very Order passed to order, checked by identity.
		assertTrue(state.getOriginOrder() == order);

		// An error reply carries only sid and a sign made over "sid=S2" followed by the app key;
		// no order is built, yet checkSign still passes.
		bridge(open()).onPageReturn("{error_code:3,error_desc:'余额不足',sid:'S2',sign:'" + Util.sign("sid=S2key-1") + "'}");
		assertNull(((OrderState) events.get(1)).getOrder());
		assertTrue(((OrderState) events.get(1)).checkSign());

		// Two pages are closed here, one through the bridge and one by dismissing its dialog, and
		// after idling exactly one more event is expected.
		bridge(open()).dismiss();
		open();
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, events.size());
		assertEquals("dismissed C1001", events.get(2));

		// A result that is no JSON object closes the page as a dismissal.
		bridge(open()).onPageReturn("页面出错");
		assertEquals("dismissed C1001", events.get(3));
	}

	@Test
	public void bridgeAnswersOnlyTheServersPages() {
		WebView page = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A page started from another host makes the bridge ignore both the result and the
		// dismiss, so the dialog stays and no callback fires.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://other.example/pay", null);
		bridge(page).onPageReturn("{error_code:3,error_desc:'余额不足'}");
		bridge(page).dismiss();
		assertTrue(dialog.isShowing());
		assertTrue(events.isEmpty());

		// Once a page under the server's url starts, the bridge answers again.
		shadowOf(page).getWebViewClient().onPageStarted(page, server.url() + "result", null);
		bridge(page).dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alipayFromPageNeedsClientAndReportsFailure() throws Exception {
		// lastOrder is static, so it is cleared before checking that nothing reached the client.
		AlipayClient.lastOrder = null;
		WebView page = open();
		// Without the client installed, the bridge's alipay call never reaches AlipayClient.
		bridge(page).alipay("partner=\"x\"&out_trade_no=\"C1001\"");
		assertNull(AlipayClient.lastOrder);

		installAlipayClient();
		Dialog browser = ShadowDialog.getLatestDialog();
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		bridge(page).alipay("partner=\"x\"&out_trade_no=\"C1001\"");
		// Back on the pay progress closes it; the game and the pay page go on.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertTrue(browser.isShowing());
		waitForDialog(before);
		// With no answer set, the client reports a cancel with code 6001; its memo goes into the
		// failure alert, and the page is sent to alipay/fail with the code and the URL-encoded
		// message.
		assertEquals("partner=\"x\"&out_trade_no=\"C1001\"", AlipayClient.lastOrder);
		assertEquals("支付失败。用户中途取消支付操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(server.url() + "alipay/fail?code=6001&msg=" + URLEncoder.encode("用户中途取消支付操作", "utf-8"), shadowOf(page).getLastLoadedUrl());

		// A 4006 status puts the reply's memo after the failure prefix in the alert.
		AlipayClient.answerNext("resultStatus={4006};memo={余额不足};result={}");
		before = ShadowAlertDialog.getLatestAlertDialog();
		bridge(page).alipay("o2");
		waitForDialog(before);
		assertEquals("支付失败。余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Even a 9000 status with success true must end in the altered-order alert, because the
		// sign in its result is not accepted.
		AlipayClient.answerNext("resultStatus={9000};memo={};result={success=\"true\"&sign_type=\"RSA\"&sign=\"c2lnbg==\"}");
		before = ShadowAlertDialog.getLatestAlertDialog();
		bridge(page).alipay("o3");
		waitForDialog(before);
		assertEquals("您的订单信息已被非法篡改。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void checkOrderReadsSignedStateFromServer() throws Exception {
		server.addOrder(order);
		Dpay dpay = new Dpay("D7", "A9", activity, callback);
		// With no app key set, checkOrder throws NullPointerException; assertTrue(false) fails the
		// test if the call returns.
		try {
			dpay.checkOrder("C1001");
			assertTrue(false);
		} catch (NullPointerException expected) {
		}

		dpay.setAppKey("key-1");
		// An unpaid order reports ERROR_SUCCESS with STATUS_FAIL, the full 600 as both order and
		// left money, and a pay date within a minute of now.
		OrderState unpaid = dpay.checkOrder("C1001");
		assertEquals(OrderState.ERROR_SUCCESS, unpaid.getErrCode());
		assertEquals(OrderState.STATUS_FAIL, unpaid.getStatus());
		assertEquals(600, unpaid.getOrderMoney());
		assertEquals(600, unpaid.getLeftMoney());
		assertTrue(Math.abs(unpaid.getPayDate().getTime() - System.currentTimeMillis()) < 60000);
		assertTrue(unpaid.checkSign());

		// The reply altered on its way from unpaid to paid is refused.
		String serverUrl = Settings.SERVER_URL;
		HttpServer proxy = alteringProxy();
		Settings.SERVER_URL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
		try {
			// Only pay_status differs from what the server signed, and checkOrder rejects the
			// reply with ParseException.
			dpay.checkOrder("C1001");
			assertTrue(false);
		} catch (ParseException expected) {
		}
		// The proxy is stopped and the real url restored before the paid check.
		proxy.stop(0);
		Settings.SERVER_URL = serverUrl;

		server.markPaid("C1001");
		OrderState paid = dpay.checkOrder("C1001");
		assertEquals(OrderState.STATUS_SUCCESS, paid.getStatus());
		assertEquals(0, paid.getLeftMoney());
		// An unknown order still returns a state, with error code 0.
		assertEquals(0, dpay.checkOrder("C404").getErrCode());
		// With a key that differs from the server's, the signatures no longer match and the state
		// carries "sign error" as its description.
		dpay.setAppKey("key-2");
		assertEquals("sign error", dpay.checkOrder("C1001").getErrDesc());
	}

	/** Between the client and the dpay server: turns an unpaid reply into a paid one. */
	private HttpServer alteringProxy() throws IOException {
		// Port 0 lets the system choose a free port, which the caller reads back through
		// getAddress.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			// setDoOutput turns the forwarded request into a POST with the same body to the real
			// orderstate path; the reply is read as UTF-8 and only the quoted "0" pay_status is
			// replaced, so the sign stays as the server made it.
			HttpURLConnection real = (HttpURLConnection) new URL(server.url() + "orderstate").openConnection();
			real.setDoOutput(true);
			real.getOutputStream().write(exchange.getRequestBody().readAllBytes());
			byte[] body = new String(real.getInputStream().readAllBytes(), "UTF-8").replace("\"pay_status\":\"0\"", "\"pay_status\":\"1\"").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		proxy.start();
		return proxy;
	}
}
