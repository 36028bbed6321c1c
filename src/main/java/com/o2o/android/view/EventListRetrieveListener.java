/*
 * Drives the UI around an event-list fetch. When a fetch starts, it shows the loading dialog only
 * for an empty list. When the fetch ends, it appends a non-empty page and refreshes the adapter,
 * or else hides the footer and leaves load-more mode.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.EventMod;

import java.util.List;

class EventListRetrieveListener extends EmptyTaskListener{

	final MeEventListActiviity activity;

	EventListRetrieveListener(MeEventListActiviity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "RetrieveTask";
	}

	/** 任务开始回调 **/
	@Override
	public void onTaskStart(BackgroundTask task) {
		// Later pages skip the blocking dialog; the footer spinner shows their progress instead.
		if (activity.adapter.getCount() == 0) {
			activity.loadingDialog.show();
		}
	}

	/** 任务完成 **/
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus result) {
		if (result == TaskStatus.OK && activity.eventList != null && activity.eventList.size() > 0) {
			// Clearing needReload lets the next fetch use the row count as its offset again.
			activity.needReload = false;
			// Each element is cast to EventMod as it is added; the list must hold only that type.
			for (EventMod beam : (List<EventMod>) activity.eventList) {
				activity.adapter.add(beam);
			}
			activity.adapter.refresh();
			activity.eventListView.onLoadComplete();
		} else {
			// An empty or null page hides the footer and ends load-more mode.
			activity.eventListView.getFooterView().setVisibility(View.GONE);
			if (MeEventListActiviity.isLoadMore) {
				MeEventListActiviity.isLoadMore = false;
			}
			Toast.makeText(activity, "没有更多数据", 1000).show();
			activity.eventListView.onLoadComplete();
		}
		if (activity.refreshFlag == 1) {
			activity.refreshFlag = 0;
		}
		// Dismissed on every path, even when onTaskStart never showed the dialog.
		activity.loadingDialog.dismiss();
	}
}
