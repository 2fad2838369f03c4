/*
 * Posts one JSON message as the form field msg to the SMS payment server named in the app's string
 * resources, and returns the raw reply body, which every caller parses as JSON.
 */
package com.velvovio;

import com.cybelix.game.android.app.AppContext;
import com.cybelix.game.android.zhenrenzhajinhua.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpUtil {

	/**
	 * 把消息（JSON，URL编码后作为表单字段msg）发给短信支付服务器，返回服务器的回复；失败时返回""。
	 */
	public static String sendHttpEncodeMsg(JSONObject msg) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(AppContext.get().getString(R.string.sms_pay_server_url)).openConnection();
			// Waits at most 10 s to connect and 30 s for the reply, so the calling worker thread
			// can block for about 40 s.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Enabling output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(("msg=" + URLEncoder.encode(msg.toString(), "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			String reply = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including an HTTP error status that makes getInputStream throw, comes
			// back as "", which the callers' JSON parsing rejects.
			return "";
		}
	}
}
