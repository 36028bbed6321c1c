/*
 * Loads a page of star log entries in the background and stores them in logList. It passes the log
 * type, the adapter's current item count and the page index; any exception yields CANCELLED.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class StarLogFetchTask extends BackgroundTask {
	final StarLogActivity activity;

	StarLogFetchTask(StarLogActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			activity.logList = MiniApplication.api.getStarLog(activity.logType,
					activity.logAdapter.getCount(), activity.pageIndex);
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
	}
}
