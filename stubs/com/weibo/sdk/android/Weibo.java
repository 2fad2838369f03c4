package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's app registration (a sign-in service, not rebuilt): holds the app key
 * and redirect URL that the sign-in request carries.
 */
public class Weibo {

	/** Whether the device was on Wi-Fi when the SDK was set up. */
	public static boolean isWifi;

	private final String appKey;
	private final String redirectUrl;

	public Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
