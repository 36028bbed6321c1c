/*
 * On an OK status, asks O2OActivity to redraw its message icon; any other status leaves the icon
 * as it is.
 */
package com.o2o.android.view;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**
 * Redraws the new-message marker once NoticeCheckTask has answered.
 */
class NoticeCheckListener extends EmptyTaskListener {
	final O2OActivity activity;

	NoticeCheckListener(O2OActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "adsListener";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			activity.updateMsgIcon();
		}
	}
}
