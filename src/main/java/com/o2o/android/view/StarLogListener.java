/*
 * Applies a finished star log fetch to the list. Entries in logList are added to the adapter and
 * the adapter is refreshed; a null or empty list instead hides the footer and shows a no-more-data
 * toast.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ShopScoreMod;

import java.util.List;

class StarLogListener extends EmptyTaskListener {
	final StarLogActivity activity;

	StarLogListener(StarLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "RetrieveTask";
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		// The blocking dialog appears only for the first load, while the adapter is still empty.
		if (activity.logAdapter.getCount() == 0) {
			activity.loadingDialog.show();
		}
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		// Both branches end the list's loading state with onLoadComplete before the dialog is
		// dismissed.
		if (activity.logList != null && activity.logList.size() > 0) {
			for (ShopScoreMod item : (List<ShopScoreMod>) activity.logList) {
				activity.logAdapter.add(item);
			}
			activity.logAdapter.refresh();
			activity.starLogListView.onLoadComplete();
		} else {
			activity.starLogListView.getFooterView().setVisibility(
					View.GONE);
			Toast.makeText(activity, "没有更多数据", 1000)
					.show();
			activity.starLogListView.onLoadComplete();
		}
		activity.loadingDialog.dismiss();
	}
}
