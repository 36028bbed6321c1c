/*
 * Task listener for a share that shows a "sharing" toast when the task starts. Its completion
 * handler has an empty body, and its progress handler defers to the parent class.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class ShareCallbackAdapter extends EmptyTaskListener {

	final EventViewActivity activity;
	
	ShareCallbackAdapter(EventViewActivity activity){
		this.activity = activity;
	}

	public String getTag() {		
		return null;
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		Toast.makeText(activity, "分享中...", 2000).show();
	}

	/**
	 * Completion, whatever the status, triggers nothing here.
	 */
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
	}

	@Override
	public void onTaskProgress(BackgroundTask task, Object data) {
		super.onTaskProgress(task, data);
	}

}
