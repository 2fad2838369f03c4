package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Stand-in for the Weibo SDK's token keeping: the token, its expiry and the uid in
 * SharedPreferences.
 */
public class AccessTokenKeeper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = prefs(context);
		return new Oauth2AccessToken(prefs.getString("token", ""), prefs.getLong("expiresTime", 0));
	}

	public static void keepUid(Context context, String uid) {
		prefs(context).edit().putString("uid", uid).commit();
	}

	public static String readUid(Context context) {
		return prefs(context).getString("uid", null);
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
