package com.o2o.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.ApiServer;

/** Shared by the tests and the start: the server replacement in this JVM, waiting for tasks, reading a screen. */
public final class Harness {
	private static ApiServer server;

	private Harness() {
	}

	/** Starts the server replacement once per class loader and points the app's api.base at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("api.base", server.base());
		}
		return server;
	}

	/** The stored login that the login listeners leave, with a session the server knows. */
	public static void login(int uid) {
		server.Store store = server().store();
		synchronized (store) {
			store.sessions.put("test-" + uid, uid);
		}
		MiniApplication.preferences.edit().putString("USER_KEY_VALUE_ID", "test-" + uid).putInt("", uid)
				.putString("username", store.user(uid).name).commit();
		MiniApplication.updateCurrentUser();
	}

	/** Builds the activity that FROM started, after checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		if (!c.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("started " + i.getComponent().getClassName() + ", not " + c.getName());
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for MS milliseconds, for a task that gives no sign when it ends. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Runs the step with the app's requests going to BASE (a port where nothing listens makes them fail). */
	public static void offline(String base, Runnable step) {
		String old = System.getProperty("api.base");
		System.setProperty("api.base", base);
		try {
			step.run();
		} finally {
			System.setProperty("api.base", old);
		}
	}

	/** The texts of the visible TextViews (buttons and edits too), in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Saves what the activity shows as target/NAME.png. */
	public static void shot(Activity activity, String name) throws java.io.IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
