package com.talnemex.showapp.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server.py (the stand-in backend) once for the test JVM and points the
 * online-config stand-in at it, as the README's start does. Helpers shared by the tests.
 */
public class TestServer {
	private static final java.util.Map<String, String> CODES = new java.util.concurrent.ConcurrentHashMap<>();

	/** The last SMS code the server sent to the phone (it prints "SMS <phone> <code>"), as the user reads it. */
	public static String sms(String phone) {
		waitFor(() -> CODES.containsKey(phone));
		return CODES.get(phone);
	}

	public static String base() {
		String url = System.getProperty("cultureserver");
		if (url != null) {
			return url;
		}
		try {
			Process p = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(false).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			if (line == null || !line.startsWith("PORT ")) {
				throw new IllegalStateException("stand-in server did not start: " + line);
			}
			String port = line.substring(5).trim();
			Thread sms = new Thread(() -> {
				try {
					for (String l; (l = in.readLine()) != null;) {
						String[] f = l.split(" ");
						if (f.length == 3 && f[0].equals("SMS")) {
							CODES.put(f[1], f[2]);
						}
					}
				} catch (java.io.IOException e) {
					// the server has stopped
				}
			});
			sms.setDaemon(true);
			sms.start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			System.setProperty("imgserver", "http://127.0.0.1:" + port + "/");
			System.setProperty("cultureserver", "http://127.0.0.1:" + port + "/culture/");
			return System.getProperty("cultureserver");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's requests run on AsyncTask threads). */
	public static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Drags the list from its top downwards (refresh) or from its bottom upwards (next page), as a finger does. */
	public static void pull(PullToRefreshScrollView view, boolean down) {
		ScrollView inner = view.getRefreshableView();
		inner.scrollTo(0, down ? 0 : inner.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		float y = down ? 5 : view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20, y + (down ? 40 : -40) * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, y + (down ? 400 : -400), 0));
	}
}
