package com.o2o.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (the host's part, not a test of a job): the server replacement on a free 127.0.0.1 port,
 * then the launcher activity through its MAIN/LAUNCHER intent, following each screen it opens;
 * every screen's visible texts are printed and its picture saved as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + Harness.server().base());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 1; intent != null && n <= 5; n++) {
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
			Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
			long settle = System.currentTimeMillis() + 3000;
			Harness.await(() -> System.currentTimeMillis() > settle || shadowOf(screen).peekNextStartedActivity() != null);
			System.out.println("== screen " + n + ": " + info.name + " " + Harness.texts(screen));
			Harness.shot(screen, "screen-" + n);
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}
}
