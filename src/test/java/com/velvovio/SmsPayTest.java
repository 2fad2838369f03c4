/*
 * Walks the SMS payment flow of PaymentActivity against a local SmsPayServer on port 18081. The
 * flow covers the phone number dialog, the verification code dialog, the encoded storage of the
 * number, the charge and the paid-result query. The dialogs are reached by child position inside
 * their content views, and network replies land on other threads, so waitFor polls with the main
 * looper idled between tries. Port 18081 is shared by the pay server and the plain text server, so
 * one must stop before the other binds. Static fields of PaymentActivity hold the player id and
 * the results the tests read.
 */
package com.velvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {

	private static final String PHONE = "13800000000";

	private server.SmsPayServer server;
	private Context app;
	private ActivityController controller;

	@Before
	public void setUp() throws Exception {
		server = new server.SmsPayServer(18081);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the SDK as the game does. */
	private PaymentActivity start() {
		// SMS-1 is the order the server later marks paid; the amount 600 is passed as an int
		// extra.
		Intent intent = new Intent(app, PaymentActivity.class).putExtra("payment_orderid", "SMS-1").putExtra("payment_amount", 600);
		controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
		return (PaymentActivity) controller.get();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 tries, 20 ms apart, which is about ten seconds, idling the main looper each
		// time so posted UI work runs; the test fails if the condition never holds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Types text into the dialog's field and presses its confirm button (the first button). */
	private static void submit(Dialog dialog, String text) {
		// The dialog layout is taken to be: child 1 is the text field, and child 2 is a group of
		// buttons with confirm at index 0 and cancel at index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) layout.getChildAt(1)).setText(text);
		button(dialog, 0).performClick();
	}

	private static View button(Dialog dialog, int index) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) layout.getChildAt(2)).getChildAt(index);
	}

	private static GetSMSErrorLayout waitForErrorLayout(PaymentActivity payment) throws InterruptedException {
		ViewGroup content = (ViewGroup) payment.findViewById(android.R.id.content);
		// The error layout is expected to replace the content's first child once a charge ends
		// without payment.
		waitFor(() -> content.getChildAt(0) instanceof GetSMSErrorLayout);
		return (GetSMSErrorLayout) content.getChildAt(0);
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Stops the pay server and answers every request with a plain text page instead. */
	private HttpServer plainTextServer() throws Exception {
		// The pay server must release port 18081 before this server binds it; every path returns
		// the same 200 text reply.
		server.stop();
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
		plain.createContext("/", exchange -> {
			byte[] body = "系统维护中".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		plain.start();
		return plain;
	}

	private String string(String name) {
		// String ids are looked up by name at runtime through ResourceTool.
		return app.getString(ResourceTool.GetResourceId(app, name, "string"));
	}

	@Test
	public void phoneNumberIsCheckedThenCodeIsRequested() throws Exception {
		start();
		EnterPhoneNumberDialog phone = (EnterPhoneNumberDialog) ShadowDialog.getLatestDialog();
		// An empty number is refused at once with a toast, and a short one keeps the dialog open.
		submit(phone, "");
		assertEquals(string("linkpay_phonenum_error"), ShadowToast.getTextOfLatestToast());
		submit(phone, "138");
		assertTrue(phone.isShowing());

		// This number is refused only after the asynchronous request, so the test waits for its
		// toast.
		submit(phone, "20000000000");
		waitForToast("手机号码格式不正确");
		assertTrue(phone.isShowing());

		// With no server, sending fails and the SMS failure toast appears.
		server.stop();
		submit(phone, PHONE);
		waitForToast(string("linkpay_send_sms_faild"));

		server = new server.SmsPayServer(18081);
		// Success swaps the phone dialog for the code dialog and sets the static payment_playerid.
		submit(phone, PHONE);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnterVerificationCodeDialog);
		assertEquals(string("linkpay_wait_verificationcode_sms"), ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isShowing());
		assertEquals(PHONE, PaymentActivity.payment_playerid);

		Dialog code = ShadowDialog.getLatestDialog();
		// A reply that is no JSON object fails the check; the dialog stays for another try.
		HttpServer plain = plainTextServer();
		submit(code, "123456");
		waitForToast(string("linkpay_verification_faild"));
		assertTrue(code.isShowing());
		plain.stop(0);

		// The second button cancels the code dialog and finishes the payment activity.
		button(code, 1).performClick();
		assertFalse(code.isShowing());
		assertTrue(((Activity) controller.get()).isFinishing());
	}

	@Test
	public void verifiedPhoneIsStoredEncryptedThenCharged() throws Exception {
		// The permission and subscriber id let the SDK read the id and store it as
		// payment_playersi.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		PaymentActivity payment = start();
		submit(ShadowDialog.getLatestDialog(), PHONE);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnterVerificationCodeDialog);
		Dialog code = ShadowDialog.getLatestDialog();

		// A wrong code keeps the dialog open and shows the server's error as a toast.
		submit(code, "1");
		waitForToast("验证码错误");
		assertTrue(code.isShowing());

		// codeFor gives the code the server expects for this number.
		submit(code, server.codeFor(PHONE));
		waitFor(() -> !code.isShowing());
		// DataTool reads back the plain number while the raw "data" preferences hold another
		// value, so the value is encoded on write and decoded on read.
		assertEquals(PHONE, DataTool.getShareData(app, "payment_playerid"));
		assertEquals("460001234567890", DataTool.getShareData(app, "payment_playersi"));
		String stored = app.getSharedPreferences("data", 0).getString("payment_playerid", "");
		assertNotEquals(PHONE, stored);
		// After binding, the charge runs, and with nothing paid it ends on the error layout.
		waitForErrorLayout(payment);
	}

	@Test
	public void boundPhoneIsChargedAndPaidResultClosesPayment() throws Exception {
		// A number bound beforehand skips the phone number dialog.
		DataTool.setShareData(app, "payment_playerid", PHONE);
		// A charge reply that is no JSON object leaves the payment unpaid.
		HttpServer plain = plainTextServer();
		waitForErrorLayout(start());
		plain.stop(0);

		// The real pay server comes back on the same port once the plain one has stopped.
		server = new server.SmsPayServer(18081);
		PaymentActivity payment = start();
		assertFalse(ShadowDialog.getLatestDialog() instanceof EnterPhoneNumberDialog);
		GetSMSErrorLayout error = waitForErrorLayout(payment);
		// Child 1 of the error layout retries the charge, and child 2 asks whether the order was
		// paid.
		View retry = error.getChildAt(1);
		View searchPayed = error.getChildAt(2);

		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Retry ends on an alert after its progress dialog; while the order is unpaid, the alert
		// carries the not-found message.
		retry.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("未查询到支付结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Once SMS-1 is marked paid, the query shows its progress message and then finishes with
		// RESULT_OK, paymentResult 0 and "0" as smsoperationresult, both in the static field and
		// in the result intent.
		server.markPaid("SMS-1");
		searchPayed.performClick();
		assertEquals(string("linkpay_searching_payed"), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitFor(() -> payment.isFinishing());
		assertEquals(0, PaymentActivity.paymentResult);
		assertEquals("0", PaymentActivity.smsoperationresult);
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		assertEquals("0", shadowOf(payment).getResultIntent().getStringExtra("smsoperationresult"));
	}

	@Test
	public void desHelpersReadTheirOwnHex() {
		String key = "k1234567";
		// Encrypting and then decrypting with the same eight-character key returns the number
		// unchanged.
		assertEquals(PHONE, DK_CreateSecret.DecryptByDESFromStringKey(DK_CreateSecret.EncryptByDESFromStringKey(PHONE, key), key));
		// Decrypting "00" with a newly made DES key is expected to return null rather than throw.
		assertNull(DK_CreateSecret.DecryptByDESFromKey("DES", DK_CreateSecret.CreateSecretKey("DES"), "00"));
	}
}
