package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the crash report server (/api/1/upload/): a small HTTP server on 127.0.0.1 that
 * parses each multipart/form-data upload and keeps its fields (name to bytes) in {@link #uploads}.
 */
public class CrashReportServer {

	/** One map per upload, in the order they came. */
	public final List uploads = new ArrayList();

	private final HttpServer server;

	public CrashReportServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/1/upload/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		int code = 400;
		if (type != null && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			synchronized (uploads) {
				uploads.add(parse(body, boundary));
			}
			code = 200;
		}
		byte[] reply = (code == 200 ? "{\"result\":0}" : "{\"result\":1}").getBytes("UTF-8");
		Reply.send(exchange, code, reply);
	}

	/** Splits the body at each "--boundary" and keeps every part that has a name. */
	static Map parse(byte[] body, String boundary) throws IOException {
		Map fields = new HashMap();
		// ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body.
		String text = new String(body, "ISO-8859-1");
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start >= 0) {
			int partStart = start + delimiter.length() + 2;
			int next = text.indexOf("\r\n" + delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = text.indexOf("\r\n\r\n", partStart);
			String headers = text.substring(partStart, headersEnd);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				fields.put(name, text.substring(headersEnd + 4, next).getBytes("ISO-8859-1"));
			}
			start = next + 2;
		}
		return fields;
	}
}
