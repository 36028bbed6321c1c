/*
 * Background fetch of the open cities; the result goes into the shared activity.items field, and
 * CityLoadListener reads it from there.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Fetches the open cities into items.
 */
class CityLoadTask extends BackgroundTask {
	final O2OActivity activity;

	CityLoadTask(O2OActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			activity.items = MiniApplication.api.getOpenCities();
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.FAILED;
		}
	}
}
