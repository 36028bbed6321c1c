/*
 * Finishes the profile load. On OK it shows and then saves activity.userInfo; on CANCELLED it
 * shows a failure toast. Every status ends by hiding the loading indicator.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class MeRetrieveListener extends EmptyTaskListener{
	final MeActivity activity;

	MeRetrieveListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "RetrieveTask";
	}

	/** 任务完成 **/
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus result) {
		if (TaskStatus.OK == result) {
			activity.showInfo();
			activity.saveInfo();
		} else if (TaskStatus.CANCELLED == result) {
			Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
		}
		activity.showLoading(activity, false);
	}

}
