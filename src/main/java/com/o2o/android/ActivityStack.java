package com.o2o.android;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities (BaseActivity pushes itself in onCreate and pops in onDestroy), so that
 * exit and logout can finish them all.
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void push(Activity activity) {
		activities.add(activity);
	}

	public synchronized void pop(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every activity; killProcess also ends the process. */
	public synchronized void finishAll(boolean killProcess) {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		if (killProcess) {
			Process.killProcess(Process.myPid());
		}
	}
}
