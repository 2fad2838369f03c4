package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the update server, on 127.0.0.1 (the app's setting names update.example:18080,
 * which the tests' hosts file points here): /update/list gives the published updates and their
 * type as JSON (version, url, hash = Arrays.hashCode of the file), /update/files/NAME the file.
 */
public class UpdateServer {

	private final HttpServer server;
	private final Map files = new LinkedHashMap();
	private final Map versions = new LinkedHashMap();
	private int type;

	public UpdateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/update/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void publish(int type, String version, String name, byte[] content) {
		this.type = type;
		versions.put(name, version);
		files.put(name, content);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		byte[] body = null;
		if (path.equals("/update/list")) {
			JSONArray updates = new JSONArray();
			try {
				for (Object name : files.keySet()) {
					updates.put(new JSONObject().put("version", versions.get(name)).put("url", "http://" + host + "/update/files/" + name)
							.put("hash", Arrays.hashCode((byte[]) files.get(name))));
				}
				body = new JSONObject().put("type", type).put("updates", updates).toString().getBytes("UTF-8");
			} catch (Exception e) {
				throw new IOException(e);
			}
		} else if (path.startsWith("/update/files/")) {
			body = (byte[]) files.get(path.substring("/update/files/".length()));
		}
		Reply.send(exchange, body != null ? 200 : 404, body);
	}
}
