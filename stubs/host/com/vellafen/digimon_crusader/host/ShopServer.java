// Stand-in for the game's shop server (shopAPI.php), on loopback. It reads "params" the way the
// client writes them (JsonParam/AESECB) and answers in the same coding with result_code and
// result: create_order gives a new order id and the product's price; check_order answers unpaid
// (E101) unless a test's own call to markPaid marked the order paid; charge answers with the
// charged product of a paid order.
package com.vellafen.digimon_crusader.host;

import com.peltavel.utils.AESECB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {
	private static final Map<String, String> PRICES = new HashMap<String, String>();
	static {
		PRICES.put("digimoney_monthly", "25");
		PRICES.put("digimoney_6", "6");
		PRICES.put("digimoney_30", "30");
		PRICES.put("digimoney_100", "98");
		PRICES.put("digimoney_200", "198");
		PRICES.put("digimoney_300", "298");
		PRICES.put("digimoney_600", "588");
	}

	private final HttpServer server;
	private final AtomicInteger orderCount = new AtomicInteger(0);
	/** order id -> product key */
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> paid = new ConcurrentHashMap<String, Boolean>();
	/** The last request's params, as the server read them. */
	public volatile JSONObject lastParams = null;
	public volatile String lastOrderId = null;

	public ShopServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/shopAPI.php", this);
		server.start();
	}

	/** The address to map the shop's host name to. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void markPaid(String orderId) {
		paid.put(orderId, true);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String action = query == null ? "" : query.replaceFirst(".*action=([a-z_]+).*", "$1");
		String answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			if (!body.startsWith("params=")) {
				throw new JSONException("no params");
			}
			byte[] plain = AESECB.decodeResponse(URLDecoder.decode(body.substring(7), "UTF-8").getBytes("UTF-8"));
			if (plain == null) {
				throw new JSONException("params not readable");
			}
			JSONObject params = new JSONObject(new String(plain, "UTF-8"));
			lastParams = params;
			answer = answer(action, params);
		} catch (JSONException e) {
			answer = result("E400", new JSONObject());
		}
		byte[] out = AESECB.cryptString(answer, 0).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private String answer(String action, JSONObject params) throws JSONException {
		JSONObject result = new JSONObject();
		String orderId = params.optString("order_id");
		if (action.equals("create_order")) {
			String product = params.getString("product_key");
			if (!PRICES.containsKey(product)) {
				return result("E102", result);
			}
			orderId = "SO" + (10000 + orderCount.incrementAndGet());
			orders.put(orderId, product);
			lastOrderId = orderId;
			result.put("order_id", orderId);
			result.put("price", PRICES.get(product));
			return result("S000", result);
		}
		if (!orders.containsKey(orderId)) {
			return result("E103", result);
		}
		if (!paid.containsKey(orderId)) {
			return result("E101", result);
		}
		result.put("order_id", orderId);
		if (action.equals("check_order")) {
			result.put("status", "paid");
			return result("S000", result);
		}
		if (action.equals("charge")) {
			result.put("product_key", orders.get(orderId));
			paid.remove(orderId);
			orders.remove(orderId);
			return result("S000", result);
		}
		return result("E404", result);
	}

	private static String result(String code, JSONObject result) {
		try {
			return new JSONObject().put("result_code", code).put("result", result.toString()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
