// 替身：厂商服务器 http://reward.example/server/ 。JDK 自带的 HTTP 服务器，开在本机的空闲端口上，
// 本 JVM 经 http.proxyHost/http.proxyPort 访问它；数据来自 stubs/server.properties。
package example.reward;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;

public class MakerServer implements HttpHandler {

	public final Properties data = new Properties();
	public final List<String> reports = new ArrayList<String>();
	private final Set<String> usedCodes = new HashSet<String>();

	/** 启动替身，并让本 JVM 的 HTTP 请求都经由它。 */
	public static MakerServer start() throws IOException {
		MakerServer server = new MakerServer();
		try (Reader reader = new InputStreamReader(new FileInputStream("stubs/server.properties"), "UTF-8")) {
			server.data.load(reader);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", server);
		http.start();
		// Unlike the real host, which is reached directly, every plain-HTTP request in this JVM
		// goes through this local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String answer;
		if (path.endsWith("/cdkey.php")) {
			answer = cdkey(params.get("cdkey"));
		} else if (path.endsWith("/version.php")) {
			answer = String.format("{\"version\":%s,\"url\":\"%s\"}", data.getProperty("version"), data.getProperty("url"));
		} else if (path.endsWith("/reward.php")) {
			StringJoiner items = new StringJoiner(",", "{\"data\":[", "]}");
			String waiting = (String) data.remove("reward." + params.get("device"));
			for (String item : waiting == null ? new String[0] : waiting.split(";")) {
				String[] tc = item.split(",");
				items.add(String.format("{\"type\":%s,\"count\":%s}", tc[0], tc[1]));
			}
			answer = items.toString();
		} else if (path.endsWith("/connec.php")) {
			reports.add(query);
			answer = "{\"retcode\":0}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = (answer + "\n").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String cdkey(String code) {
		String value = data.getProperty("code." + code);
		if (value == null) {
			return "{\"retcode\":101}";
		}
		String[] v = value.split(",");
		if (LocalDate.parse(v[6]).isBefore(LocalDate.now())) {
			return "{\"retcode\":103}";
		}
		if (!usedCodes.add(code)) {
			return "{\"retcode\":102}";
		}
		return String.format("{\"retcode\":104,\"data\":{\"type1\":%s,\"number1\":%s,\"type2\":%s,\"number2\":%s,"
				+ "\"type3\":%s,\"number3\":%s}}", (Object[]) v);
	}
}
