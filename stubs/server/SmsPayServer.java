package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the SMS (phone bill) pay server, on 127.0.0.1 (the app's setting names
 * smspay.example:18081, which the tests' hosts file points here). It takes the form field msg (a
 * JSON message) and answers by its serverid: getRandomC issues a code for a mobile (11 digits from
 * 1; the "SMS" is read with codeFor), checkRandomC passes only that code, smsPay and searchPayed
 * answer unpaid for an order unless a test's own call to markPaid marks that order paid.
 */
public class SmsPayServer {

	private final HttpServer server;
	private final Map codes = new HashMap();
	private final Set paid = new HashSet();
	private final Random random = new Random();

	public SmsPayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/linkpay", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The code sent to mobile by SMS, or null. */
	public synchronized String codeFor(String mobile) {
		return (String) codes.get(mobile);
	}

	public synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		JSONObject reply = new JSONObject();
		try {
			JSONObject msg = new JSONObject(URLDecoder.decode(form.substring(form.indexOf("msg=") + 4), "UTF-8"));
			String mobile = msg.optString("mobile");
			String serverid = msg.getString("serverid");
			if (serverid.equals("getRandomC")) {
				if (!mobile.matches("1\\d{10}")) {
					reply.put("result", 1).put("desc", "手机号码格式不正确");
				} else {
					codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
					reply.put("result", 0).put("desc", "验证码已发送");
				}
			} else if (serverid.equals("checkRandomC")) {
				boolean right = msg.getString("random").equals(codes.get(mobile));
				reply.put("result", right ? 0 : 2).put("desc", right ? "验证成功" : "验证码错误");
			} else if (serverid.equals("smsPay") || serverid.equals("searchPayed")) {
				boolean isPaid = paid.contains(msg.optString("orderid"));
				reply.put("result", isPaid ? 0 : 1).put("desc", isPaid ? "支付成功" : "未查询到支付结果");
			} else {
				reply.put("result", 99).put("desc", "unknown serverid");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		Reply.send(exchange, 200, body);
	}
}
