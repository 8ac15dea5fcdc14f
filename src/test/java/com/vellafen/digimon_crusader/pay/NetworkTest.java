/*
 * Tests Network against a local ShopServer reached through rel.hosts, with the game started in
 * @Before because Network is built from the running activity. Each request reports its status to a
 * DownloadHandler. Recorder keeps the what code of every message in order, and order() idles up to
 * 10000 ms for the first one. Results are parsed from info.dload by getResultJson, and AESECB is
 * checked on its own.
 */
package com.vellafen.digimon_crusader.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.peltavel.channel.PayInfo;
import com.peltavel.downloader.DownloadHandler;
import com.peltavel.utils.AESECB;
import com.vellafen.digimon_crusader.AppRun;
import com.vellafen.digimon_crusader.host.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop-server client: Network and JsonManager over the native downloader's replacement,
 * against the shop server's stand-in, with the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private ShopServer server;
	private ActivityController<? extends Activity> game;
	private Network network;

	/**
	 * Keeps only msg.what, the load status such as LOAD_OK or LOAD_FAIL, and drops the rest of
	 * each message.
	 */
	static class Recorder extends DownloadHandler {
		final List<Integer> got = new ArrayList<Integer>();

		@Override
		public void handleMessage(Message msg) {
			got.add(msg.what);
		}
	}

	@Before
	public void start() throws Exception {
		server = new ShopServer();
		System.setProperty("rel.hosts", "game-publisher.example=" + server.address());
		game = AppRun.startGame();
		network = new Network(game.get());
	}

	@After
	public void stop() {
		System.clearProperty("rel.hosts");
		server.stop();
		game.pause().stop().destroy();
	}

	private Recorder order(PayInfo info) throws Exception {
		final Recorder handler = new Recorder();
		// 000724 is sent as the channel id, and the server reads it back as channel_id.
		network.getOrder(info, "000724", handler);
		assertTrue(AppRun.idleUntil(() -> !handler.got.isEmpty(), 10000));
		return handler;
	}

	@Test
	public void createsAnOrderOnTheShopServer() throws Exception {
		PayInfo info = new PayInfo();
		info.productKey = "digimoney_6";
		Recorder handler = order(info);
		assertEquals(DownloadHandler.LOAD_OK, (int) handler.got.get(0));
		// getResultJson reads the response the finished load left in info.dload; order_id must
		// match the order the server created, with price 6.
		JSONObject result = network.getResultJson(info.dload);
		assertEquals(server.lastOrderId, result.getString("order_id"));
		assertEquals("6", result.getString("price"));
		// what the server read back is what the client sent
		assertEquals("digimoney_6", server.lastParams.getString("product_key"));
		assertEquals("000724", server.lastParams.getString("channel_id"));
		assertEquals(Network.URL_ORDER, server.lastParams.getString("url"));
		assertEquals("1.660", server.lastParams.getString("app_ver"));
	}

	@Test
	public void anAnswerOtherThanS000GivesNoResult() throws Exception {
		PayInfo info = new PayInfo();
		info.productKey = "digimoney_6";
		// SO-unknown is an order the server never issued. The load itself still succeeds, and the
		// null result shows that an answer other than S000 yields no JSON.
		info.order = "SO-unknown";
		final Recorder handler = new Recorder();
		network.checkOrder(info, handler);
		assertTrue(AppRun.idleUntil(() -> !handler.got.isEmpty(), 10000));
		assertEquals(DownloadHandler.LOAD_OK, (int) handler.got.get(0));
		assertNull(network.getResultJson(info.dload));
	}

	@Test
	public void anUnreachableServerFailsTheLoad() throws Exception {
		// With the server stopped before the request, the failed connection reaches the handler as
		// LOAD_FAIL rather than as an exception.
		server.stop();
		PayInfo info = new PayInfo();
		info.productKey = "digimoney_6";
		assertEquals(DownloadHandler.LOAD_FAIL, (int) order(info).got.get(0));
	}

	@Test
	public void clearedLoadsReportNothing() throws Exception {
		PayInfo info = new PayInfo();
		info.productKey = "digimoney_6";
		Recorder handler = new Recorder();
		network.getOrder(info, "000724", handler);
		// Calling clearLoadTask right after getOrder drops the pending load, so even 3000 ms of
		// idling delivers no message.
		network.clearLoadTask();
		AppRun.idle(3000);
		assertTrue(handler.got.isEmpty());
	}

	@Test
	public void aesEcbRoundTripsAndRefusesBadInput() throws Exception {
		String text = "{\"order_id\":\"SO1\",\"name\":\"数码币\"}";
		// The sealed text no longer contains the Chinese name, and decodeResponse on its UTF-8
		// bytes returns the original text's UTF-8 bytes.
		String sealed = AESECB.cryptString(text, 0);
		assertFalse(sealed.contains("数码币"));
		assertArrayEquals(text.getBytes("UTF-8"), AESECB.decodeResponse(sealed.getBytes("UTF-8")));
		// Input that is not Base64, and the short value AAAA, both give null rather than an
		// exception.
		assertNull(AESECB.decodeResponse("not base64 at all!".getBytes("UTF-8")));
		assertNull(AESECB.decodeResponse("AAAA".getBytes("UTF-8")));
	}
}
