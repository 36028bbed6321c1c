/*
 * Appends a loaded page of score items to the VIP list and updates the list's visibility and
 * paging state. A non-empty page shows the consumption section and tells the list view how many
 * items came before the page; an empty page hides the ask-more text and clears the loaded flag.
 */
package com.o2o.android.view;

import android.view.View;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

import java.util.List;

class VipListTaskListener extends EmptyTaskListener {
 final ShopUserVipActivity activity;

	
	VipListTaskListener(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public String getTag() {
		return "RetrieveTask";
	}
	

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		activity.loadingDialog.dismiss();
		activity.scrollView.setVisibility(View.VISIBLE);
		if ((activity.items != null) && (activity.items.size() > 0)) {
			activity.consumeLayout.setVisibility(View.VISIBLE);
			activity.consumeTitle.setVisibility(View.VISIBLE);
			activity.loading = false;
			// The count is taken before appending, so with 10 existing items and 5 new ones
			// onLoadFinished receives 10.
			int total = activity.itemAdapter.getCount();
			List<String> arrayListBlogMod = (List<String>) activity.items;
			for (String mod : arrayListBlogMod) {
				activity.itemAdapter.add(mod);
			}
			activity.itemAdapter.refresh();
			activity.vipListView.onLoadFinished(total);
		} else {
			activity.askMoreText.setVisibility(View.GONE);
			if (ShopUserVipActivity.loaded) {
				ShopUserVipActivity.loaded = false;
			}
		}
		if (activity.currentPage == 1) {
			activity.currentPage = 0;
		}
		activity.loadingDialog.dismiss();
	}
}
