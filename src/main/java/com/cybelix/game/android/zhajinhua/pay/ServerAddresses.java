/*
 * Holds static payment-server settings: a pipe regex that PurchaseManager uses to split product
 * ids, and a table of primary and secondary URLs keyed by pay type. The static block fills the
 * table once at class load. It picks one URL set when AppConfig.getEnvironment() returns 1 and
 * another otherwise. The getters look up a pay type and return null for any type without an entry.
 */
package com.cybelix.game.android.zhajinhua.pay;

import android.util.SparseArray;

import com.cybelix.game.android.zhajinhua.AppConfig;

import java.util.regex.Pattern;

public final class ServerAddresses {

	static final Pattern separatorPattern;
	static final SparseArray servers;
	static boolean testMode = false;

	static {
		// Escaped because a bare | is regex alternation and would split on the empty string.
		separatorPattern = Pattern.compile("\\|");

		servers = new SparseArray();

		// 测试环境与正式环境使用不同的服务器
		if (AppConfig.getEnvironment() == 1) {
			servers.put(4, new ServerEndpoint(
					"http://10.6.7.169:8888", "http://10.6.7.169:8888"));

			servers.put(3, new ServerEndpoint(
					"http://10.6.7.169:8888", "http://10.6.7.169:8888"));

			servers.put(2, new ServerEndpoint(
					"http://10.6.7.169:8888", "http://203.0.113.84:8888"));
		} else {
			servers.put(4, new ServerEndpoint(
					"http://cs2.gameserver.example",
					"http://cs2.gameserver.example"));

			servers.put(3, new ServerEndpoint(
					"http://cs2.gameserver.example",
					"http://cs2.gameserver.example"));

			servers.put(2, new ServerEndpoint(
					"http://cs2.gameserver.example",
					"http://cs2.gameserver.example"));
		}
	}

	/**
	 * Only pay types 2, 3 and 4 are registered.
	 */
	public static final String getPrimaryUrl(int payType) {
		ServerEndpoint endpoint = (ServerEndpoint) servers.get(payType);
		return endpoint != null ? endpoint.primaryUrl : null;
	}

	public static final String getSecondaryUrl(int payType) {
		ServerEndpoint endpoint = (ServerEndpoint) servers.get(payType);
		return endpoint != null ? endpoint.secondaryUrl : null;
	}
}
