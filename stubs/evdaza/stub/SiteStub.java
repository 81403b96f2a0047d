/*
 * Stand-in for the music site's server, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers the app's settings, covers and search requests from covers.txt beside
 * this file. It is test code, not part of the app.
 */
package evdaza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SiteStub {
	public static final int PAGE_SIZE = 4;

	/** Sent as LAST_VERSION; the app asks to update when it isn't "1.0". */
	public volatile String lastVersion = "1.0";
	private final List<String[]> covers = new ArrayList<>();
	private final HttpServer server;
	private final String base;

	/** Starts on a free port of 127.0.0.1. */
	public SiteStub() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SiteStub.class.getResourceAsStream("covers.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					covers.add(line.split("\\|", -1));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/settings", ex -> answer(ex, "pw"));
		server.createContext("/covers", ex -> answer(ex, "page"));
		server.createContext("/search", ex -> answer(ex, "wordSrc"));
		server.start();
	}

	/** The address that the app posts its password to. */
	public String settingsUrl() {
		return base + "/settings";
	}

	public String homePage() {
		return base + "/";
	}

	public String downloadsUrl() {
		return base + "/downloads";
	}

	public int maxPages() {
		return (covers.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private void answer(HttpExchange ex, String field) throws IOException {
		String value = form(ex).get(field);
		int code = 200;
		String body;
		if (!"POST".equals(ex.getRequestMethod()) || value == null || value.isEmpty()) {
			code = 400;
			body = "ERROR: missing " + field;
		} else if (field.equals("pw")) {
			body = settings();
		} else if (field.equals("page")) {
			body = page(value);
		} else {
			body = search(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	private String settings() {
		return "<SETTINGS>" + tag("LAST_VERSION", lastVersion) + tag("COVERS_URL", base + "/covers")
				+ tag("SEARCH_URL", base + "/search") + tag("DOWNLOADS_URL", downloadsUrl())
				+ tag("HOME_PAGE", homePage()) + tag("MAX_PAGES", String.valueOf(maxPages()))
				+ tag("UPDATE_LINK", base + "/update") + "</SETTINGS>";
	}

	private String page(String value) {
		int page;
		try {
			page = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return "ERROR: bad page";
		}
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return list(covers.subList(Math.min(from, covers.size()), Math.min(from + PAGE_SIZE, covers.size())));
	}

	private String search(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		List<String[]> found = new ArrayList<>();
		for (String[] c : covers) {
			if (c[2].toLowerCase(Locale.ROOT).contains(k) || c[3].toLowerCase(Locale.ROOT).contains(k)) {
				found.add(c);
			}
		}
		return found.isEmpty() ? "[NOTFOUND]" : list(found);
	}

	private static String list(List<String[]> part) {
		StringBuilder xml = new StringBuilder("<covers>");
		for (String[] c : part) {
			xml.append("<cover>").append(tag("type", c[0])).append(tag("premium", c[1]))
					.append(tag("name", c[2])).append(tag("singer", c[3])).append(tag("date", c[4]))
					.append(tag("views", c[5])).append(tag("minq", c[6])).append(tag("maxq", c[7]))
					.append(tag("tracks", c[8])).append("</cover>");
		}
		return xml.append("</covers>").toString();
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}
}
