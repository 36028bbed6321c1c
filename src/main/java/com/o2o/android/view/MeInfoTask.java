/*
 * Loads the current user's profile off the UI thread into activity.userInfo. Any exception is
 * printed and reported as CANCELLED, so that MeRetrieveListener shows the failure toast.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class MeInfoTask extends BackgroundTask {

	final MeActivity activity;

	MeInfoTask(MeActivity activity) {
		this.activity = activity;
	}

	/** 执行任务 **/
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			activity.userInfo = MiniApplication.api.getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
