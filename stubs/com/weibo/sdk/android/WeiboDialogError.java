package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK's sign-in error: the error the sign-in result carried. */
public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
