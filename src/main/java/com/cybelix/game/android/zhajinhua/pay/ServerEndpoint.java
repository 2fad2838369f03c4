/*
 * Immutable pair of URLs for one pay type, read through the ServerAddresses getters.
 */
package com.cybelix.game.android.zhajinhua.pay;

final class ServerEndpoint {

	public final String primaryUrl;

	public final String secondaryUrl;

	ServerEndpoint(String primaryUrl, String secondaryUrl) {
		this.primaryUrl = primaryUrl;
		this.secondaryUrl = secondaryUrl;
	}
}
