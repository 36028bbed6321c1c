/*
 * Listener for the VIP info load that wraps it with the activity's loading dialog, shown at start
 * and closed at completion whatever the status.
 */
package com.o2o.android.view;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class VipTaskListener extends EmptyTaskListener {
 final ShopUserVipActivity activity;

	
	VipTaskListener(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public String getTag() {
		return "RetrieveTask";
	}
	

	@Override
	public void onTaskStart(BackgroundTask task) {
		activity.loadingDialog.show();
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		// Closed before the status check, so a failed load also ends the dialog.
		activity.loadingDialog.dismiss();
		// Only on success: the VIP info is shown, then the score list loads.
		if (TaskStatus.OK == status) {
			activity.showVipInfo();
			
			activity.loadScores();
		}
	}

}
