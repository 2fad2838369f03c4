package com.cybelix.game.android.zhajinhua.login;

import android.content.Intent;

import com.weibo.sdk.android.WeiboSDK;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 把登录相关的activity结果交给微博SDK。
 */
public final class LoginManager {

	/** 返回true表示这是微博登录请求的结果。 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (WeiboSDK.getInstance() != null) {
			WeiboSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		return requestCode == SsoHandler.REQUEST_CODE_SSO_AUTH;
	}
}
