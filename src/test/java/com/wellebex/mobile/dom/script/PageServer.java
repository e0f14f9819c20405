package com.wellebex.mobile.dom.script;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A local HTTP server on 127.0.0.1 that serves fixed pages and records what it was sent. */
public final class PageServer {
	private final HttpServer server;
	public final Map<String, String> pages = new ConcurrentHashMap<String, String>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, Map<String, String>> forms = new ConcurrentHashMap<String, Map<String, String>>();

	public PageServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring(1);
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			Map<String, String> form = new HashMap<String, String>();
			String query = body.size() > 0 ? body.toString("UTF-8") : exchange.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			forms.put(path, form);
			paths.add(path);
			String page = pages.get(path);
			byte[] out = files.containsKey(path) ? files.get(path) : page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(out.length == 0 && page == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	public void stop() {
		server.stop(0);
	}
}
