// Stand-in for the game's file servers (package and update downloads), on loopback. It serves the
// files of one folder, named by the request's "file" parameter or else by the last part of its
// path, with HTTP Range support (206 and Content-Range), and 404 for a file it lacks.
package com.vellafen.digimon_crusader.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileServer implements HttpHandler {
	/**
	 * Only a single range with an explicit first byte matches. In this stub a suffix range such as
	 * bytes=-500, or a list of ranges, gets 416, while an HTTP server following RFC 7233 sends the
	 * last 500 bytes or the listed parts.
	 */
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final HttpServer server;
	private final File folder;
	/** The Range header of each request, in order ("" for none). */
	public final java.util.List<String> ranges = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

	public FileServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address to map the servers' host names to. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (query != null && query.matches("(.*&)?file=[^&]+.*")) {
			name = query.replaceFirst("(.*&)?file=([^&]+).*", "$2");
		}
		File file = new File(folder, name);
		if (name.isEmpty() || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		ranges.add(range == null ? "" : range);
		if (range != null) {
			Matcher m = RANGE.matcher(range);
			if (!m.matches() || Long.parseLong(m.group(1)) >= length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.sendResponseHeaders(status, to - from + 1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = exchange.getResponseBody();
		try {
			in.seek(from);
			byte[] buf = new byte[64 * 1024];
			long left = to - from + 1;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			in.close();
			out.close();
		}
	}
}
