// Stand-in for the GL renderer host: this machine has no EGL, so GLSurfaceView never reaches its
// renderer. This shadow runs the renderer on its own thread: onSurfaceCreated, onSurfaceChanged
// with the view's size once it is laid out, then queued events and onDrawFrame every 100 ms until
// paused. Its GL10 hands out texture names from glGenTextures and ignores drawing.
package com.vellafen.digimon_crusader.host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLRenderer extends ShadowSurfaceView {
	private static final AtomicInteger textureNames = new AtomicInteger(0);
	private static volatile Thread current = null;

	@RealObject private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private volatile boolean running = false;
	private final java.util.concurrent.ConcurrentLinkedQueue<Runnable> events = new java.util.concurrent.ConcurrentLinkedQueue<Runnable>();
	private boolean created = false;
	private int width = 0;
	private int height = 0;

	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						int[] names = (int[]) args[1];
						int offset = (Integer) args[2];
						for (int i = 0; i < n; i++) {
							names[offset + i] = textureNames.incrementAndGet();
						}
					}
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == String.class) return "";
					return null;
				}
			});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
	}

	@Implementation
	protected synchronized void onResume() {
		if (running || renderer == null) {
			return;
		}
		running = true;
		Thread t = new Thread(new Runnable() {
			public void run() {
				loop();
			}
		}, "GLThread stand-in");
		t.setDaemon(true);
		current = t;
		t.start();
	}

	/** Runs on the render thread before its next frame. */
	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	@Implementation
	protected void onPause() {
		running = false;
	}

	private void loop() {
		try {
			while (running && current == Thread.currentThread()) {
				if (!created) {
					renderer.onSurfaceCreated(GL, null);
					created = true;
				}
				int w = view.getWidth();
				int h = view.getHeight();
				Runnable event;
				while ((event = events.poll()) != null) {
					event.run();
				}
				if (w > 0 && h > 0) {
					if (w != width || h != height) {
						width = w;
						height = h;
						renderer.onSurfaceChanged(GL, w, h);
					}
					renderer.onDrawFrame(GL);
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// ended by reset
		} catch (RuntimeException e) {
			if (current == Thread.currentThread()) {
				throw e;
			}
		}
	}

	@Resetter
	public static void reset() {
		Thread t = current;
		current = null;
		if (t != null) {
			t.interrupt();
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
