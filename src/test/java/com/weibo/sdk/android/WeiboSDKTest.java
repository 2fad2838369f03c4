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
import com.cybelix.game.android.zhajinhua.login.LoginManager;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeiboSDKTest {

	private GL2JNIActivity activity;
	private final List logins = new ArrayList();
	private final List answers = new ArrayList();

	private final WeiboSDK.OnLoginListener loginListener = (authed, token, uid) -> logins.add(authed + " " + token + " " + uid);

	private final RequestListener requestListener = new RequestListener() {
		public void onComplete(String response) {
			answers.add(response);
		}

		public void onIOException(IOException e) {
			answers.add("io: " + e.getMessage());
		}

		public void onError(WeiboException e) {
			answers.add("error " + e.getStatusCode());
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
		newProcess();
	}

	/** A new process: the singleton is built again by the next init. */
	private void newProcess() throws Exception {
		Field instance = WeiboSDK.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		WeiboSDK.init(activity, "app-key", "http://redirect.example/");
	}

	/** Logs in and returns the sign-in result through the activity, as the Weibo client would. */
	private void login(int resultCode, Intent result) {
		WeiboSDK.getInstance().login(activity, loginListener);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("app-key", request.intent.getStringExtra("appKey"));
		shadowOf(activity).receiveResult(request.intent, resultCode, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent signIn(String token, String expiresIn) {
		return new Intent().putExtra("access_token", token).putExtra("expires_in", expiresIn).putExtra("uid", "10086");
	}

	@Test
	public void loginKeepsTokenForTheNextStart() throws Exception {
		WeiboSDK sdk = WeiboSDK.getInstance();
		assertFalse(sdk.isSessionValid());
		WeiboSDK.init(null, "other", "other");
		assertTrue(WeiboSDK.getInstance() == sdk);

		long before = System.currentTimeMillis();
		login(Activity.RESULT_OK, signIn("tok-1", "3600"));
		assertEquals("[true tok-1 10086]", logins.toString());
		assertEquals("tok-1", sdk.getToken());
		assertEquals("10086", sdk.getUid());
		assertTrue(sdk.getTokenExpiresTime() >= before + 3600 * 1000);

		newProcess();
		assertTrue(WeiboSDK.getInstance().isSessionValid());
		assertEquals("tok-1", WeiboSDK.getInstance().getToken());

		WeiboSDK.getInstance().logOff();
		assertNull(WeiboSDK.getInstance().getUid());
		newProcess();
		assertFalse(WeiboSDK.getInstance().isSessionValid());
	}

	@Test
	public void expiredTokenIsNotKeptAndCancelReportsFalse() throws Exception {
		login(Activity.RESULT_OK, signIn("old", "0"));
		assertTrue(logins.isEmpty());
		assertFalse(WeiboSDK.getInstance().isSessionValid());
		newProcess();
		assertEquals("", WeiboSDK.getInstance().getToken());

		login(Activity.RESULT_CANCELED, null);
		assertEquals("[false null null]", logins.toString());
	}

	@Test
	public void onlyTheSignInRequestIsTakenByLoginManager() {
		assertFalse(LoginManager.handleActivityResult(7, Activity.RESULT_OK, signIn("x", "3600")));
		assertTrue(LoginManager.handleActivityResult(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_CANCELED, null));
		assertFalse(WeiboSDK.getInstance().isSessionValid());
	}

	@Test
	public void postsNeedAValidSession() throws Exception {
		WeiboSDK sdk = WeiboSDK.getInstance();
		sdk.update("来一局", requestListener);
		assertEquals("[error 21332]", answers.toString());

		login(Activity.RESULT_OK, signIn("tok-2", "3600"));
		sdk.update("来一局", requestListener);
		File picture = File.createTempFile("hand", ".png");
		sdk.upload("豹子!", picture.getPath(), requestListener);
		sdk.upload("豹子!", picture.getPath() + ".gone", requestListener);
		assertEquals("{\"text\":\"来一局\"}", answers.get(1));
		assertEquals("{\"text\":\"豹子!\",\"pic\":\"" + picture.getName() + "\"}", answers.get(2));
		assertTrue(((String) answers.get(3)).startsWith("io: "));
	}
}
