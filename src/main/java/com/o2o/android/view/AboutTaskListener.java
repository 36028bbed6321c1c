/*
 * Ties a background task to AboutActivity's loading dialog: the dialog is shown when the task
 * starts and dismissed when it completes. Only an OK status goes on to saveAboutInfo.
 */
package com.o2o.android.view;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class AboutTaskListener extends EmptyTaskListener{
	final AboutActivity activity;

	AboutTaskListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskStart(final BackgroundTask task) {
		// The null checks let the task run even when the activity has no dialog.
		if(activity.loadingDialog != null){
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onTaskComplete(final BackgroundTask task, final TaskStatus status) {
		if(activity.loadingDialog != null){
			activity.loadingDialog.dismiss();
		}
		if (TaskStatus.OK == status) {
			activity.saveAboutInfo();
		}
	}

	@Override
	public String getTag() {
		return "";
	}
}
