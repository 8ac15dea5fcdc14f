// Working replacement for the native downloader library "rel-downloader" (JniIn's native
// methods), as a shadow. nativeLoadData POSTs and nativeLoadPkg fetches a byte range (HTTP Range)
// appending it to the part file, each on a worker thread; results go back only through JniOut, as
// the native library does: startMainTimer when work starts while its timer is stopped, events from
// nativeTimerMainHandle through JniOut.process (loads: 6 with the data, 7 on failure; package
// blocks: 5 per received chunk, 10 when the body ends, for PkgManager to compare the received size
// with the block's, 7 failed), stopMainTimer once neither work nor events are left, and from
// nativeStop, which drops all work (what its loads report afterwards is dropped too). Host names map
// to addresses through nativeAddHost and the system property "rel.hosts" ("name=host:port,...").
package com.vellafen.digimon_crusader.host;

import com.peltavel.jni.JniIn;
import com.peltavel.jni.JniOut;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(JniIn.class)
public class ShadowJniIn {
	private static final AtomicLong ids = new AtomicLong(0);
	private static final ThreadLocal<Integer> loadGeneration = new ThreadLocal<Integer>();
	/** Raised by nativeStop; guarded by the class, as are pending and timerRunning. */
	private static int generation;
	private static int pending;
	private static boolean timerRunning;
	private static final ConcurrentLinkedQueue<Object[]> events = new ConcurrentLinkedQueue<Object[]>();
	private static final Map<String, String> hosts = new ConcurrentHashMap<String, String>();
	private static ExecutorService workers = Executors.newCachedThreadPool();

	/** Queues an event of the calling load, unless nativeStop came after the load started. */
	private static synchronized void event(long id, int state, String url, byte[] data, long len) {
		if (Integer.valueOf(generation).equals(loadGeneration.get())) {
			events.add(new Object[] { id, state, url, data, len });
		}
	}

	/** The URL with its host name replaced by the mapped address, if any. */
	static String mapped(String url) throws IOException {
		URL u = new URL(url);
		String to = hosts.get(u.getHost());
		String property = System.getProperty("rel.hosts", "");
		for (String pair : property.split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].trim().equals(u.getHost())) {
				to = kv[1].trim();
			}
		}
		if (to == null) {
			return url;
		}
		return u.getProtocol() + "://" + to + u.getFile();
	}

	private static synchronized void start(final Runnable work) {
		final int started = generation;
		pending++;
		if (!timerRunning) {
			timerRunning = true;
			JniOut.startMainTimer();
		}
		workers.execute(new Runnable() {
			public void run() {
				loadGeneration.set(started);
				try {
					work.run();
				} finally {
					synchronized (ShadowJniIn.class) {
						if (started == generation) {
							pending--;
						}
					}
				}
			}
		});
	}

	/** Stops the main timer if this library started it. */
	private static synchronized void stopTimer() {
		if (timerRunning) {
			timerRunning = false;
			JniOut.stopMainTimer();
		}
	}

	@Implementation
	protected static void nativeInit(String path) {
	}

	@Implementation
	protected static void nativeAddHost(String host, String ip, long port) {
		hosts.put(host, port > 0 ? ip + ":" + port : ip);
	}

	@Implementation
	protected static long nativeLoadData(final String url, final String post) {
		final long id = ids.incrementAndGet();
		start(new Runnable() {
			public void run() {
				try {
					HttpURLConnection con = open(url);
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = con.getOutputStream();
					os.write(post.getBytes("UTF-8"));
					os.close();
					if (con.getResponseCode() != 200) {
						event(id, 7, url, null, 0);
						return;
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(con.getInputStream(), out, 0);
					byte[] body = out.toByteArray();
					event(id, 6, url, body, body.length);
				} catch (IOException e) {
					event(id, 7, url, null, 0);
				}
			}
		});
		return id;
	}

	@Implementation
	protected static long nativeLoadPkg(final String server, final String file, final long from, final long to) {
		final long id = ids.incrementAndGet();
		start(new Runnable() {
			public void run() {
				try {
					HttpURLConnection con = open(server);
					con.setRequestProperty("Range", "bytes=" + from + "-" + to);
					if (con.getResponseCode() != 206) {
						event(id, 7, server, null, 0);
						return;
					}
					OutputStream out = new FileOutputStream(file, true);
					try {
						copy(con.getInputStream(), out, id);
					} finally {
						out.close();
					}
					event(id, 10, server, null, 0);
				} catch (IOException e) {
					event(id, 7, server, null, 0);
				}
			}
		});
		return id;
	}

	/** A connection to the URL's mapped address. */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(mapped(url)).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		return con;
	}

	/**
	 * Copies to the end; with a block id (ids start at 1), each chunk is written through and
	 * reported as event 5.
	 */
	private static void copy(InputStream in, OutputStream out, long blockId) throws IOException {
		try {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (Thread.currentThread().isInterrupted()) {
					throw new IOException("stopped");
				}
				out.write(buf, 0, n);
				if (blockId > 0) {
					out.flush();
					event(blockId, 5, null, null, n);
				}
			}
		} finally {
			in.close();
		}
	}

	@Implementation
	protected static void nativeTimerMainHandle() {
		Object[] e;
		while ((e = events.poll()) != null) {
			JniOut.process((Long) e[0], (Integer) e[1], (String) e[2], (byte[]) e[3], (Long) e[4], 0, 0);
		}
		synchronized (ShadowJniIn.class) {
			if (pending == 0 && events.isEmpty()) {
				stopTimer();
			}
		}
	}

	@Implementation
	protected static void nativeFileCat(String target, String part) {
		try {
			InputStream in = new FileInputStream(part);
			OutputStream out = new FileOutputStream(target, true);
			try {
				copy(in, out, 0);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("nativeFileCat " + part + " -> " + target, e);
		}
	}

	/** Stops the main timer and ends the workers; their loads report nothing more. */
	@Implementation
	protected static synchronized void nativeStop() {
		stopTimer();
		generation++;
		workers.shutdownNow();
		workers = Executors.newCachedThreadPool();
		events.clear();
		pending = 0;
	}

	@Implementation
	protected static void nativeExit() {
		nativeStop();
	}

	@Resetter
	public static void reset() {
		nativeStop();
		hosts.clear();
	}
}
