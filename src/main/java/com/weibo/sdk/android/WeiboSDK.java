package com.weibo.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

/**
 * 微博的接口
 *
 */

public class WeiboSDK {

	/**
	 * 单例对象
	 */
    private static WeiboSDK sInstance;

    private static final String TAG = WeiboSDK.class.getSimpleName();

	/**
	 * activity对象
	 */
	Activity mActivity;

	/**
	 * sdk的上下文
	 */
	Context mContext;

	/**
	 * 微博对象
	 */
    private Weibo mWeibo;

	/**
	 * trigger Single Sign On or other authentication progress.
	 */
    private SsoHandler mSsoHandler;

	/**
	 * get login info of this user through the listener which you get through sdk.login(...) method
	 */
	OnLoginListener mOnLoginListener;

    private Oauth2AccessToken mAccessToken;

    /**
     * init WeiboSDK, must do this function first
     * @param activity Activity with context
     * @param appId key app id
     * @param nextUrl redirect url
     */
    public static void init(Activity activity, String appId, String nextUrl) {
        // Only the first call builds the instance. Later calls with another activity, appId or
        // redirect URL are ignored.
        if (sInstance == null) {
            sInstance = new WeiboSDK(activity, appId, nextUrl);
        }
    }

	/**
	 * get an instance of this SDK
	 */
    public static WeiboSDK getInstance() {
        // Null until init has run.
        return sInstance;
    }

	/**
	 * private constructor because this is singleton
	 */
    private WeiboSDK(Activity context, String appKey, String redirectUrl) {

        mWeibo = new Weibo(appKey, redirectUrl);
        // The Wifi state is read once, at construction, and stored in a static field on Weibo.
        Weibo.isWifi = Utility.isWifi(context);

        // Restores the token saved by an earlier login, so a session can be valid without calling
        // login.
        mAccessToken = AccessTokenKeeper.readAccessToken(context);

		// Keeps the application context rather than the activity, because the singleton outlives
		// the activity.
		mContext = context.getApplicationContext();
    }

	/**
	 * 是否开启授权而且未过期
	 */
	public boolean isSessionValid() {
		return mAccessToken.isSessionValid();
	}

	/**
     * 得到授权码
	 * @return access token.
	 */
    public String getToken() {
        return mAccessToken.getToken();
    }

	/**
     * 得到过期时间
	 */
    public long getTokenExpiresTime() {
        return mAccessToken.getExpiresTime();
    }

	/**
     * 得到用户id
	 */
    public String getUid() {
        return AccessTokenKeeper.readUid(mContext);
    }

	/**
     * login, you will get in callBackListener once your login finish
	 */
	public void login(Activity context, OnLoginListener callBackListener) {

		this.mActivity = context;

		this.mOnLoginListener = callBackListener;

        // Each login creates a new handler. onActivityResult forwards to the latest one, so the
        // host activity must pass its results here.
        mSsoHandler = new SsoHandler(mActivity, mWeibo);

        mSsoHandler.authorize(new AuthDialogListener(this));
	}

	/**
     * update token result from web
	 */
    final void updateToken(String token, String expiresIn) {
        // The in-memory token is replaced even when invalid, but it is only persisted when valid.
        mAccessToken = new Oauth2AccessToken(token, expiresIn);
        if (mAccessToken.isSessionValid()) {
            AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
		}
	}

    /**
     * Does nothing until login has been called once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	/**
     * clear all auth info
	 */
	public void logOff() {
		AccessTokenKeeper.clear(mContext);
		mAccessToken = new Oauth2AccessToken("", 0);
	}

	/**
     * update uid
	 */
    final void updateUid(String uid) {
        AccessTokenKeeper.keepUid(mContext, uid);
    }

    // 发表一条微博
    public void update(String content, RequestListener listener) {
        // Uses the token held at the time of the call.
        new StatusesAPI(mAccessToken).update(content, null, null, listener);
    }

    // 发表一条带图片的微博
    public void upload(String content, String path, RequestListener listener) {
        new StatusesAPI(mAccessToken).upload(content, path, null, null, listener);
    }

    public interface OnLoginListener {

		/**
		 * call back of auth
		 * when auth has a result, this method will be called
		 * @param isAuthed
		 * @param accessToken
		 * @param uid
		 */
		void onLogin(boolean isAuthed, String accessToken, String uid);
    }
}
