/*
 * Tests Util's HTTP helpers against a local HttpServer whose /echo context replies with the
 * request method, raw query and body. It also tests Util's JSON mapping onto the UC channel types,
 * its config lookup from a conf.Properties on the classpath, and its MD5 strings. Each test gets a
 * new server, which is stopped afterwards.
 */
package com.peltavel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peltavel.channel.uc.SidInfoResponse;
import com.peltavel.channel.uc.UCGame;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

/**
 * Util's HTTP calls against a local server, its JSON mapping, config and MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The echo is the method, the raw query (printed as "null" when absent) and the body,
			// separated by single spaces.
			byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void httpCallsReachTheServer() {
		// HTTPGet builds the query from name/value pairs, leaving a trailing "&", and sends an
		// empty body.
		assertEquals("GET a=1&b=2& ", Util.HTTPGet(base, "a", "1", "b", "2"));
		// HTTPPost form-encodes the pairs into the body: the space becomes "+" and "&" becomes
		// "%26".
		assertEquals("POST null name=amy&sid=x+y%26z", Util.HTTPPost(base, "name", "amy", "sid", "x y&z"));
		assertEquals("POST null params=abc\r\n", Util.doPost(base, "params=abc"));
		// Once the server is down, both helpers return an empty string instead of throwing.
		server.stop(0);
		assertEquals("", Util.HTTPGet(base));
		assertEquals("", Util.doPost(base, "x"));
	}

	@Test
	public void jsonMapsToTheChannelsTypesAndBadJsonThrows() throws Exception {
		// "extra" matches no field and is ignored, and channelId keeps its string type.
		UCGame game = (UCGame) Util.decodeJson("{\"cpId\":20,\"gameId\":119,\"channelId\":\"2\",\"serverId\":0,\"extra\":1}", UCGame.class);
		assertEquals(119, game.getGameId());
		assertEquals("2", game.getChannelId());
		assertTrue(Util.encodeJson(game).contains("\"cpId\":20"));
		// Nested objects map onto their own types, reached through getData and getState.
		SidInfoResponse r = (SidInfoResponse) Util.decodeJson("{\"id\":7,\"state\":{\"code\":1,\"msg\":\"ok\"},"
				+ "\"data\":{\"ucid\":42,\"nickName\":\"amy\"}}", SidInfoResponse.class);
		assertEquals(42, r.getData().getUcid());
		assertEquals("ok", r.getState().getMsg());
		try {
			Util.decodeJson("{not json", UCGame.class);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void configIsReadFromTheClassPathAndMissingGivesEmpty() throws Exception {
		// Without conf.Properties on the classpath, any key reads as empty.
		assertEquals("", Util.getConfig("server"));
		// The file is written next to robolectric.properties, so it sits on the same classpath
		// root; finally deletes it so other tests do not see it.
		File dir = new File(UtilTest.class.getResource("/robolectric.properties").toURI()).getParentFile();
		File conf = new File(dir, "conf.Properties");
		FileOutputStream out = new FileOutputStream(conf);
		// The value has a trailing space, and the lookup returns it without that space.
		out.write("server = game.example \n".getBytes("UTF-8"));
		out.close();
		try {
			assertEquals("game.example", Util.getConfig("server"));
			assertEquals("", Util.getConfig("port"));
		} finally {
			conf.delete();
		}
	}

	@Test
	public void md5IsLowerCaseHex() {
		// MD5 as 32 lower-case hex digits, checked against the known digests of "abc" and of the
		// empty string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5Str("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.getMD5Str(""));
	}
}
