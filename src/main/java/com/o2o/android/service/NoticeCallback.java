/*
 * Finishes each notice check: after a successful load it stores the newest creationDate it saw and
 * shows a notification, and in every case it stops the service.
 */
package com.o2o.android.service;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.NoticeMod;

class NoticeCallback extends EmptyTaskListener {
	final Notice notice;

	NoticeCallback(Notice notice) {
		this.notice = notice;
	}

	@Override
	public String getTag() {
		return "RetrieveTask";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			// Takes the largest of the stored date and every loaded notice's date. For example, a
			// stored 100 with notices dated 120 and 90 stores 120, which NoticeLoadTask sends to
			// the API on the next run.
			int maxDate = MiniApplication.preferences.getInt("notice_max_date", 0);

			if (notice.notices != null && notice.notices.size() > 0) {
				for (NoticeMod t : notice.notices) {
					if (t.creationDate > maxDate) {
						maxDate = t.creationDate;
					}
				}

				MiniApplication.preferences.edit().putInt("notice_max_date", maxDate).commit();
				notice.showLatestNotice();
			}
		}
		// Runs whatever the status, so a failed or empty check still ends the service until the
		// next alarm.
		notice.stopSelf();
	}
}
