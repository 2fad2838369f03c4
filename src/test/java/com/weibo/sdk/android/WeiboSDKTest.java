/*
 * Checks login, token keeping, posting and log off by reading the engine callbacks recorded in
 * GL2JNILib.calls. Each login starts an activity for result from the game activity, and the test
 * answers it with a chosen result code and intent. newProcess clears WeiboSDK's static singleton
 * so the next getInstance builds a fresh one from stored data. This is how the tests check what
 * survives a restart.
 */
package com.weibo.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhajinhua.login.LoginManager;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The engine's Weibo calls through LoginManager, the Weibo SDK wrapper and the game activity. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSDKTest {

	private GL2JNIActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		// The singleton is reset before each test so an instance from an earlier test is not
		// reused.
		newProcess();
		GL2JNILib.calls.clear();
	}

	/** A new process: the singleton is built again by the next call. */
	private void newProcess() throws Exception {
		// setAccessible lets the test write the field whatever its access, and the null receiver
		// works because the field is static.
		Field instance = WeiboSDK.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The engine logs in; the Weibo client's sign-in result comes back to the game activity. */
	private String login(int resultCode, Intent result) {
		GL2JNILib.calls.clear();
		LoginManager.login();
		// The sign-in request must carry the app key and redirect uri; the result is delivered for
		// that same intent, and the looper is idled so the engine callback is recorded.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("0000000000", request.intent.getStringExtra("appKey"));
		assertEquals("http://weibo.example/callback", request.intent.getStringExtra("redirectUri"));
		shadowOf(activity).receiveResult(request.intent, resultCode, result);
		shadowOf(Looper.getMainLooper()).idle();
		return GL2JNILib.calls.toString();
	}

	private static Intent signIn(String token, String expiresIn) {
		// uid is always 10086, and expires_in is given in seconds as a string.
		return new Intent().putExtra("access_token", token).putExtra("expires_in", expiresIn).putExtra("uid", "10086");
	}

	@Test
	public void loginKeepsTokenForTheNextStartUntilLogOff() throws Exception {
		long before = System.currentTimeMillis();
		assertEquals("[onWeiboLogin(true,tok-1,10086)]", login(Activity.RESULT_OK, signIn("tok-1", "3600")));
		WeiboSDK sdk = WeiboSDK.getInstance();
		assertEquals("10086", sdk.getUid());
		// An expires_in of 3600 puts the expiry at least 3,600,000 ms after the time read before
		// login.
		assertTrue(sdk.getTokenExpiresTime() >= before + 3600 * 1000);

		// After a new process the stored token is still there, so the post succeeds and the engine
		// receives the JSON that was sent.
		newProcess();
		GL2JNILib.calls.clear();
		LoginManager.post("来一局");
		assertEquals("onWeiboPost(true,{\"text\":\"来一局\"})", GL2JNILib.calls.get(0));
		assertEquals("tok-1", WeiboSDK.getInstance().getToken());

		// Log off clears the session and uid, and a new process does not bring the token back;
		// posts then fail with invalid_access_token.
		LoginManager.logOff();
		assertFalse(WeiboSDK.getInstance().isSessionValid());
		assertNull(WeiboSDK.getInstance().getUid());
		LoginManager.post("还在吗");
		assertEquals("onWeiboPost(false,invalid_access_token)", GL2JNILib.calls.get(1));
		newProcess();
		LoginManager.post("还在吗");
		assertEquals("onWeiboPost(false,invalid_access_token)", GL2JNILib.calls.get(2));
	}

	@Test
	public void cancelErrorAndInvalidTokenReportFailure() throws Exception {
		String failed = "[onWeiboLogin(false,null,null)]";
		// A cancel, an error extra and an expires_in of 0 each report failure with null token and
		// uid; after the last one a new instance has an empty token.
		assertEquals(failed, login(Activity.RESULT_CANCELED, null));
		assertEquals(failed, login(Activity.RESULT_OK, new Intent().putExtra("error", "access_denied")));
		assertEquals(failed, login(Activity.RESULT_OK, signIn("old", "0")));
		newProcess();
		LoginManager.post("来一局");
		assertEquals("", WeiboSDK.getInstance().getToken());
	}

	@Test
	public void onlyTheSignInRequestIsTakenByLoginManager() {
		LoginManager.logOff();
		// Only SsoHandler.REQUEST_CODE_SSO_AUTH is claimed; request code 7 is refused even with a
		// valid sign-in, and the claimed cancel leaves the session invalid.
		assertFalse(LoginManager.handleActivityResult(7, Activity.RESULT_OK, signIn("x", "3600")));
		assertTrue(LoginManager.handleActivityResult(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_CANCELED, null));
		assertFalse(WeiboSDK.getInstance().isSessionValid());
	}

	@Test
	public void picturePostsNeedThePicture() throws Exception {
		login(Activity.RESULT_OK, signIn("tok-2", "3600"));
		File picture = File.createTempFile("hand", ".png");
		GL2JNILib.calls.clear();
		// A picture that exists is reported by file name, while a missing path fails with the path
		// itself in the callback.
		LoginManager.post("豹子!", picture.getPath());
		LoginManager.post("豹子!", picture.getPath() + ".gone");
		assertEquals("onWeiboPost(true,{\"text\":\"豹子!\",\"pic\":\"" + picture.getName() + "\"})", GL2JNILib.calls.get(0));
		assertEquals("onWeiboPost(false," + picture.getPath() + ".gone)", GL2JNILib.calls.get(1));
	}
}
