package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

/**
 * Stand-in for the Weibo SDK's single sign-on: starts the Weibo client's sign-in for a result and
 * turns the result that comes back into WeiboAuthListener calls. The Weibo client is not rebuilt.
 */
public class SsoHandler {

	/** The request code of the sign-in request. */
	public static final int REQUEST_CODE_SSO_AUTH = 0x5b0;

	/** The action the Weibo client's sign-in screen answers. */
	public static final String ACTION_SSO_AUTH = "com.weibo.sdk.android.sso.AUTHORIZE";

	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	/**
	 * Only starts a sign-in screen by its action, so startActivityForResult throws
	 * ActivityNotFoundException when nothing answers it; the SDK's handler falls back to its web
	 * sign-in dialog instead.
	 */
	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_SSO_AUTH);
		intent.putExtra("appKey", weibo.getAppKey());
		intent.putExtra("redirectUri", weibo.getRedirectUrl());
		activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	/**
	 * RESULT_OK with extras (access_token, expires_in, uid, ...) completes the sign-in, or fails it
	 * when they hold "error"; anything else is a cancel. Other request codes are not ours.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		Bundle values = data != null ? data.getExtras() : null;
		if (resultCode != Activity.RESULT_OK || values == null) {
			listener.onCancel();
		} else if (values.getString("error") != null) {
			listener.onError(new WeiboDialogError(values.getString("error")));
		} else {
			listener.onComplete(values);
		}
	}
}
