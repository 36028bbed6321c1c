/*
 * Drives the UI around a VIP-list fetch. When a fetch starts, it shows the loading dialog only for
 * an empty list. When the fetch ends, it appends a non-empty page of shops and refreshes the
 * adapter, or else hides the footer, shows a toast and leaves load-more mode.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ShopInfoMod;

import java.util.List;

class VipListRetrieveListener extends EmptyTaskListener{
	final MeVipListActivity activity;

	VipListRetrieveListener(MeVipListActivity activity) {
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

		if (result == TaskStatus.OK && activity.vipList != null && activity.vipList.size() > 0) {
			// Clearing needReload lets the next fetch use the row count as its offset again.
			activity.needReload = false;

			// Each element is cast to ShopInfoMod as it is added; the list must hold only that
			// type.
			for (ShopInfoMod beam : (List<ShopInfoMod>) activity.vipList) {
				activity.adapter.add(beam);
			}
			activity.adapter.refresh();
			activity.vipListView.onLoadComplete();

		} else {
			// onLoadComplete is called here only in load-more mode.
			activity.vipListView.getFooterView().setVisibility(View.GONE);
			if (MeVipListActivity.isLoadMore) {
				MeVipListActivity.isLoadMore = false;
				activity.vipListView.onLoadComplete();
			}
			Toast.makeText(activity, "没有更多数据", 1000).show();
		}
		if (activity.refreshFlag == 1) {
			activity.refreshFlag = 0;
		}
		// Dismissed on every path, even when onTaskStart never showed the dialog.
		activity.loadingDialog.dismiss();
	}
}
