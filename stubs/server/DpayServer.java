package server;

import com.mimeren.dpaylib.Order;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Stand-in for the dpay billing server, on 127.0.0.1: answers the order-state query (POST
 * .../orderstate with app_id, act, coo_id, sign, version, client) for the orders it holds. A query
 * must come from the app id it is given and be signed with that app's key (SHA-256 hex of the
 * fields but sign, version and client, sorted, as name=form-encoded value joined by "&", then
 * "&app_key=" and the key); otherwise it gets an error reply. Replies are signed the same way over
 * their fields but sign, error_code and error_desc, with the key appended directly. Orders are
 * unpaid (pay_status 0) unless a test's own call to markPaid says otherwise.
 */
public class DpayServer {

	private final HttpServer server;
	private final String appId;
	private final String appKey;
	private final Map orders = new HashMap();
	private final Map created = new HashMap();
	private final Set paid = new HashSet();

	public DpayServer(String appId, String appKey) throws IOException {
		this.appId = appId;
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dpay/main/orderstate", this::orderState);
		server.start();
	}

	/** The base URL the client's Settings.SERVER_URL points at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/dpay/main/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addOrder(Order order) {
		orders.put(order.getId(), order);
		created.put(order.getId(), new Date());
	}

	public synchronized void markPaid(String cooId) {
		paid.add(cooId);
	}

	private synchronized void orderState(HttpExchange exchange) throws IOException {
		Map form = new TreeMap();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String sign = (String) form.remove("sign");
		form.remove("version");
		form.remove("client");
		Order order = (Order) orders.get(form.get("coo_id"));
		JSONObject reply = new JSONObject();
		try {
			if (!appId.equals(form.get("app_id"))) {
				reply.put("error_code", 0).put("error_desc", "unknown app_id");
			} else if (!sign(form, "&app_key=" + appKey).equals(sign)) {
				reply.put("error_code", 0).put("error_desc", "sign error");
			} else if (order == null) {
				reply.put("error_code", 0).put("error_desc", "no such order");
			} else {
				Map state = new TreeMap();
				state.put("coo_id", order.getId());
				state.put("uid", order.getUid());
				state.put("goods_id", order.getGoodsId());
				state.put("goods_name", order.getGoodsName());
				state.put("goods_count", String.valueOf(order.getGoodsCount()));
				state.put("note", order.getNote());
				state.put("end_url", order.getOrderEndUrl());
				String money = String.format("%.2f", order.getOriginalMoney() / 100.0);
				state.put("original_money", money);
				state.put("order_money", money);
				boolean isPaid = paid.contains(order.getId());
				state.put("left_money", isPaid ? "0.00" : money);
				state.put("pay_status", isPaid ? "1" : "0");
				state.put("fail_msg", isPaid ? "" : "未支付");
				state.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) created.get(order.getId())));
				state.put("sid", "S" + order.getId());
				reply = new JSONObject(state);
				reply.put("sign", sign(state, appKey));
				reply.put("error_code", 1).put("error_desc", "ok");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		Reply.send(exchange, 200, body);
	}

	private static String sign(Map fields, String tail) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Object name : new TreeMap(fields).keySet()) {
			text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(URLEncoder.encode((String) fields.get(name), "UTF-8"));
		}
		text.append(tail);
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes("UTF-8")));
	}
}
