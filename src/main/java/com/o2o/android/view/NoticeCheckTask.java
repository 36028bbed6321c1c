package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Asks whether notices newer than the newest one seen exist, for the new-message marker.
 */
class NoticeCheckTask extends BackgroundTask {

	NoticeCheckTask(O2OActivity activity) {
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			MiniApplication.hasNewNotice = MiniApplication.api.hasNewNotice(MiniApplication.preferences.getInt("notice_max_date", 0));
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.FAILED;
		}
	}
}
