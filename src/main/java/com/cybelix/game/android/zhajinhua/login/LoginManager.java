/*
 * Connects engine calls to the Weibo SDK. Static methods called from native code log in, log off
 * and post, with one shared instance as the SDK listener, and that instance passes each callback
 * back through GL2JNILib. Every call first initializes the SDK with the current GL2JNIActivity and
 * its configured app key and redirect URL, so that activity must already exist. Post success and
 * failure both reach onWeiboPost, with the response text or the exception message.
 */
package com.cybelix.game.android.zhajinhua.login;

import android.content.Intent;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.zhajinhua.GL2JNIActivity;
import com.cybelix.game.android.zhajinhua.GL2JNILib;
import com.cybelix.game.android.zhenrenzhajinhua.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboSDK;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

/**
 * 游戏的微博登录：eng层通过它登录、注销、发微博，结果交回eng层；登录相关的activity结果交给微博SDK。
 */
public final class LoginManager implements WeiboSDK.OnLoginListener, RequestListener {

	private static final LoginManager instance = new LoginManager();

	/** 用当前的游戏activity和设置中的app key、回调地址初始化微博SDK（只有第一次有效）。 */
	private static WeiboSDK weibo() {
		GL2JNIActivity activity = GL2JNIActivity.getInstance();
		WeiboSDK.init(activity, activity.getString(R.string.weibo_app_key), activity.getString(R.string.weibo_redirect_url));
		return WeiboSDK.getInstance();
	}

	/** eng层调用：微博登录，结果由onWeiboLogin交回。 */
	@CalledByJNI
	public static void login() {
		weibo().login(GL2JNIActivity.getInstance(), instance);
	}

	/** eng层调用：注销微博账号。 */
	@CalledByJNI
	public static void logOff() {
		weibo().logOff();
	}

	/** eng层调用：发一条微博，结果由onWeiboPost交回。 */
	@CalledByJNI
	public static void post(String content) {
		weibo().update(content, instance);
	}

	/** eng层调用：发一条带图片的微博。 */
	@CalledByJNI
	public static void post(String content, String picturePath) {
		weibo().upload(content, picturePath, instance);
	}

	/** 返回true表示这是微博登录请求的结果。 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check lets results arrive before any engine call has set up the SDK without
		// failing.
		if (WeiboSDK.getInstance() != null) {
			WeiboSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		// Claims only the SSO request code, so every other result still goes to the activity's
		// default handling even though the SDK also saw it.
		return requestCode == SsoHandler.REQUEST_CODE_SSO_AUTH;
	}

	@Override
	public void onLogin(boolean isAuthed, String accessToken, String uid) {
		GL2JNILib.onWeiboLogin(isAuthed, accessToken, uid);
	}

	@Override
	public void onComplete(String response) {
		GL2JNILib.onWeiboPost(true, response);
	}

	@Override
	public void onIOException(IOException e) {
		// IO and API errors are reported the same way, as a failed post carrying the exception
		// message, which may be null.
		GL2JNILib.onWeiboPost(false, e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		GL2JNILib.onWeiboPost(false, e.getMessage());
	}
}
