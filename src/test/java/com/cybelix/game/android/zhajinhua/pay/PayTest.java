/*
 * Tests the payment paths the game offers: the chooser dialog, the web-page payment in DolphinPay,
 * the purchase manager and the server address table. Every path reports to the engine through
 * GL2JNILib, and the tests compare its recorded calls. Work done on threads is awaited by idling
 * the main looper. The web page's answer is simulated by calling its JavaScript bridge directly.
 */
package com.cybelix.game.android.zhajinhua.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.webkit.WebView;

import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private GL2JNIActivity game;

	@Before
	public void setUp() {
		// Each test gets a fresh game activity and an empty call log, so indices in the call list
		// count from this point.
		game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		GL2JNILib.calls.clear();
	}

	private AlertDialog choose(int... payTypes) {
		// Price 1.5 and count 2 are the same in every chooser call.
		GL2JNIActivity.showPaymentDialog(payTypes, new BuyInfo("gold.100", "100金币", 1.5, "G-1", 2));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether a wait (the chooser's or the purchase's) is over the game. */
	private static boolean waiting() {
		// Any showing ProgressDialog counts, whichever path opened it.
		for (Object dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && ((Dialog) dialog).isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static void waitForEngine(int calls) throws InterruptedException {
		// Polls for up to 500 rounds of 20 ms, about 10 s, running main-looper work each round;
		// the test fails unless the count is reached exactly.
		for (int i = 0; i < 500 && GL2JNILib.calls.size() < calls; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(calls, GL2JNILib.calls.size());
	}

	private static void pageReturns(String json) throws Exception {
		// The payment dialog's WebView has id 6, and its dpay interface is the object the page
		// calls back.
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(6);
		Object bridge = shadowOf(page).getJavascriptInterface("dpay");
		Method onPageReturn = bridge.getClass().getMethod("onPageReturn", String.class);
		// setAccessible lets the reflective call work even when the bridge class is not public.
		onPageReturn.setAccessible(true);
		onPageReturn.invoke(bridge, json);
	}

	@Test
	public void chooserListsNamesAndSendsPickedCode() {
		AlertDialog dialog = choose(1, 2, 3);
		// Three pay types give five entries, so list positions do not match the type numbers one
		// to one.
		assertArrayEquals(new String[] { "91支付", "手机话费支付", "支付宝", "手机充值卡", "其他（Q币卡，游戏卡，盛付通）" },
				shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(3);
		// Picking position 3 reports pay order 2 to the engine and leaves a wait box up.
		assertEquals("[onSelectedPayOrder(2)]", GL2JNILib.calls.toString());
		assertTrue(waiting());

		// A new game activity: the chooser follows it.
		game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		GL2JNILib.calls.clear();
		AlertDialog dialog2 = choose(1, 3);
		// With types 1 and 3 only two entries appear, and position 1 reports order 3.
		assertEquals(2, shadowOf(dialog2).getItems().length);
		shadowOf(dialog2).clickOnItem(1);
		assertEquals("[onSelectedPayOrder(3)]", GL2JNILib.calls.toString());
		// The latest dialog's base context must be the newest game activity, not the one from
		// setUp.
		assertTrue(((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == game);
	}

	@Test
	public void dolphinPayUsesChosenModeAndReportsToEngine() throws Exception {
		// Position 0 of the single-type chooser selects the mode whose URL ends with
		// channels=alipayweb.
		shadowOf(choose(2)).clickOnItem(0);
		BuyInfo buy = new BuyInfo("gold.100", "100金币", 1.5, "G-7", 2);
		DolphinPay.pay(game, buy);
		// DolphinPay shows no wait box; its page loads only after the main looper idles.
		assertFalse(waiting());
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(6)).getLastLoadedUrl();
		assertTrue(url, url.contains("pay?dev_id=10021&app_id=20013&"));
		// original_money is price times count, 1.5 × 2 = 3.00, and the goods name is URL-encoded
		// as UTF-8.
		assertTrue(url, url.contains("&goods_count=2&goods_name=100%E9%87%91%E5%B8%81&original_money=3.00&"));
		assertTrue(url, url.endsWith("&coo_id=G-7&notify_url=&order_end_url=&sign=&version=v1.0&channels=alipayweb"));

		pageReturns("{error_code:1,error_desc:'ok',goods_count:2,goods_id:'gold.100',goods_name:'100金币',coo_id:'G-7',note:'',"
				+ "end_url:'',original_money:3,uid:'u',left_money:0,pay_status:1,create_time:'2026-12-16 09:30:00',fail_msg:'',order_money:3,sid:'S'}");
		// A paid status (pay_status 1) is reported as the success code with extras; index 0 holds
		// the chooser's report.
		assertEquals("onPay(2,16777216,extras)", GL2JNILib.calls.get(1));
		// The extras carry the game's order id from BuyInfo.
		assertEquals("G-7", GL2JNILib.lastPayExtras.getString("order_id"));

		shadowOf(choose(2)).clickOnItem(2);
		DolphinPay.pay(game, buy);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 selects the mode without a channels parameter.
		assertTrue(shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(6)).getLastLoadedUrl().endsWith("&version=v1.0"));
		pageReturns("{error_code:1,error_desc:'ok',goods_count:2,goods_id:'gold.100',goods_name:'100金币',coo_id:'G-7',note:'',"
				+ "end_url:'',original_money:3,uid:'u',left_money:3,pay_status:0,create_time:'2026-12-16 09:30:00',fail_msg:'',order_money:3,sid:'S'}");
		DolphinPay.pay(game, buy);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// The unpaid answer and the second payment dialog dismissed by hand add the last two
		// reports, after the chooser's report at index 2.
		assertEquals("[onPay(2,1), onPay(2,2)]", GL2JNILib.calls.subList(3, 5).toString());
	}

	@Test
	public void purchaseInitialisesOnceThenOrders() throws Exception {
		Field instance = PurchaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private singleton forces getInstance to build and initialise a new manager.
		instance.set(null, null);
		PurchaseManager manager = PurchaseManager.getInstance();

		shadowOf(choose(3)).clickOnItem(0);
		GL2JNILib.calls.clear();
		// The product id holds three |-separated parts; the first and third reach the order.
		manager.startPurchase(game, new BuyInfo("300001|KEY|30000100001", "100金币", 2, "20261216093000123456", 1));
		assertTrue(waiting());
		waitForEngine(1);
		assertFalse(waiting());
		// The 20-character order id reaches the order cut to its first 16 characters, and the
		// count is passed as given.
		assertEquals("300001 30000100001 1 2026121609300012", Purchase.lastOrder);
		// Without an answer set through answerNext, the purchase is reported as result 1 for pay
		// type 3.
		assertEquals("onPay(3,1)", GL2JNILib.calls.get(0));

		Purchase.answerNext(Purchase.CANCELLED, null);
		manager.startPurchase(game, new BuyInfo("300001|KEY|30000100002", "钻石", 2, "G-2", 3));
		waitForEngine(2);
		assertEquals("300001 30000100002 3 G-2", Purchase.lastOrder);
		// A cancelled answer is reported as result 2.
		assertEquals("onPay(3,2)", GL2JNILib.calls.get(1));

		Purchase.answerNext(Purchase.ORDER_OK, "MM-88");
		manager.startPurchase(game, new BuyInfo("300001|KEY|30000100002", "钻石", 2, "G-3", 1));
		waitForEngine(3);
		// An ORDER_OK answer is reported as the success code, with the order id, receipt and
		// channel in the extras.
		assertEquals("onPay(3,16777216,extras)", GL2JNILib.calls.get(2));
		assertEquals("G-3", GL2JNILib.lastPayExtras.getString("order_id"));
		assertEquals("MM-88", GL2JNILib.lastPayExtras.getString("receipt"));
		assertEquals("mmarket", GL2JNILib.lastPayExtras.getString("pay_channelId"));

		try {
			// A product id with only two parts makes startPurchase throw
			// ArrayIndexOutOfBoundsException to the caller; reaching the next line fails the test.
			manager.startPurchase(game, new BuyInfo("300001|KEY", "钻石", 2, "G-4", 1));
			assertTrue(false);
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void serverAddressesFollowEnvironment() {
		// Pay types 2 to 4 share one address for both primary and secondary; types 1 and 5 have
		// none.
		for (int payType = 2; payType <= 4; payType++) {
			assertEquals("http://cs2.gameserver.example", ServerAddresses.getPrimaryUrl(payType));
			assertEquals("http://cs2.gameserver.example", ServerAddresses.getSecondaryUrl(payType));
		}
		assertNull(ServerAddresses.getPrimaryUrl(1));
		assertNull(ServerAddresses.getSecondaryUrl(5));
	}
}
