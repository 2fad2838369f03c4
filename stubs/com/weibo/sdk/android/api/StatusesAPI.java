package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's statuses API, without any network: a post made with a valid token
 * is answered with the status it made (JSON: text, and pic for a picture); an invalid token is
 * refused with WeiboException 21332, a missing picture with FileNotFoundException.
 */
public class StatusesAPI {

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (!new File(file).isFile()) {
			listener.onIOException(new FileNotFoundException(file));
			return;
		}
		post(content, new File(file).getName(), listener);
	}

	/**
	 * Answers at once on the caller's thread and sends no request; the SDK sends the request and
	 * calls the listener back from a worker thread.
	 */
	private void post(String content, String pic, RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("invalid_access_token", 21332));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("text", content);
			if (pic != null) {
				status.put("pic", pic);
			}
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e));
		}
	}
}
