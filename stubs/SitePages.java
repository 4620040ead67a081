// Server stand-in for the site's load and save pages (not the site itself): serves the code base
// folder and the data folder on 127.0.0.1, answers /load.asp and /save.asp as the applets call them.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class SitePages {

	private final Path web;
	private final Path data;

	private SitePages(final Path web, final Path data) {
		this.web = web;
		this.data = data;
	}

	/**
	 * java stubs/SitePages.java PORT [CODEBASE_FOLDER] [DATA_FOLDER]
	 */
	public static void main(final String[] args) throws IOException {
		final HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "web"),
			new File(args.length > 2 ? args[2] : "data"));
		System.out.println("Site pages on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Starts the pages on 127.0.0.1 at the port (0 takes a free one).
	 */
	public static HttpServer start(final int port, final File web, final File data) throws IOException {
		final SitePages pages = new SitePages(web.toPath().toAbsolutePath(), data.toPath().toAbsolutePath());
		Files.createDirectories(pages.data);
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> pages.serveFile(exchange, pages.web, exchange.getRequestURI().getPath()));
		server.createContext("/data/", exchange -> pages.serveFile(exchange, pages.data,
			exchange.getRequestURI().getPath().substring("/data".length())));
		server.createContext("/load.asp", pages::load);
		server.createContext("/save.asp", pages::save);
		server.start();
		return server;
	}

	private void serveFile(final HttpExchange exchange, final Path root, final String path) throws IOException {
		final Path file = root.resolve(path.substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			reply(exchange, 404, "not found".getBytes(StandardCharsets.US_ASCII));
		} else {
			reply(exchange, 200, Files.readAllBytes(file));
		}
	}

	/**
	 * Answers the path of the document's EPF file, or an error for an id it does not hold.
	 */
	private void load(final HttpExchange exchange) throws IOException {
		final String id = text(parts(exchange).get("ID"));
		if (id.matches("\\d+") && Files.isRegularFile(data.resolve(id + ".epf"))) {
			reply(exchange, 200, ("data/" + id + ".epf").getBytes(StandardCharsets.US_ASCII));
		} else {
			reply(exchange, 200, ("error: no document with id " + id).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Stores the EPF and PNG parts under the id, a new one for "-1", and answers the id.
	 */
	private synchronized void save(final HttpExchange exchange) throws IOException {
		final Map<String, byte[]> parts = parts(exchange);
		String id = text(parts.get("ID"));
		if (id.equals("-1")) {
			int next = 1;
			while (Files.exists(data.resolve(next + ".epf")) || Files.exists(data.resolve(next + ".png"))) {
				next++;
			}
			id = Integer.toString(next);
		} else if (!id.matches("\\d+")) {
			reply(exchange, 200, ("error: bad id " + id).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (parts.containsKey("EPF")) {
			Files.write(data.resolve(id + ".epf"), parts.get("EPF"));
		}
		if (parts.containsKey("PNG")) {
			Files.write(data.resolve(id + ".png"), parts.get("PNG"));
		}
		System.out.println("Saved document " + id + " \"" + text(parts.get("Title")) + "\" with " + parts.keySet());
		reply(exchange, 200, id.getBytes(StandardCharsets.US_ASCII));
	}

	/**
	 * Splits a multipart/form-data body at its boundary into the named parts.
	 */
	private static Map<String, byte[]> parts(final HttpExchange exchange) throws IOException {
		final Map<String, byte[]> parts = new HashMap<String, byte[]>();
		final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-type"));
		final int at = type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		final byte[] body = exchange.getRequestBody().readAllBytes();
		final byte[] mark = ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			final int headStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start + mark.length) + 2;
			final int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headStart < 2 || headEnd < 0) {
				break;
			}
			final int end = indexOf(body, mark, headEnd + 4);
			final String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
			final int name = head.indexOf("name=\"");
			if (name >= 0) {
				final int valueEnd = end < 0 ? body.length : end;
				final byte[] value = new byte[valueEnd - headEnd - 4];
				System.arraycopy(body, headEnd + 4, value, 0, value.length);
				parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), value);
			}
			start = end;
		}
		return parts;
	}

	private static int indexOf(final byte[] data, final byte[] pattern, final int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String text(final byte[] value) {
		return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
	}

	private static void reply(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
