package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's access token: a token and the time it expires.
 */
public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	/** expiresIn: seconds from now, as the sign-in result gives it; unreadable means expired. */
	public Oauth2AccessToken(String token, String expiresIn) {
		long expires = 0;
		try {
			expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			// expires stays 0
		}
		this.token = token;
		this.expiresTime = expires;
	}

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** False once expired, or when there is no token. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
