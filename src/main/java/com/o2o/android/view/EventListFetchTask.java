/*
 * Fetches one page of the event log off the UI thread into activity.eventList, which
 * EventListRetrieveListener then appends to the adapter.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class EventListFetchTask extends BackgroundTask {

	final MeEventListActiviity activity;

	EventListFetchTask(MeEventListActiviity activity) {
		this.activity = activity;
	}

	/** 执行任务 **/
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			// The offset is the current row count, e.g. 12 loaded rows ask for entries from 12,
			// while 4 rows outside load-more mode restart at 0.
			int index = activity.adapter.getCount();

			/** 如果是第1页或者第1个 **/
			if (index < 6 && !MeEventListActiviity.isLoadMore) {
				index = 0;
			}

			/** 需要重新加载时从头开始 **/
			if (activity.needReload) {
				// needReload overrides load-more: even 20 loaded rows fetch from 0 until a
				// non-empty page clears the flag.
				index = 0;
			}

			activity.eventList = MiniApplication.api.getEventLog(index);
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
