/*
 * Fetches a page of score details for the shop into items, with the same offset rule as the shop
 * list task.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class VipLoadListTask extends BackgroundTask {
 final ShopUserVipActivity activity;
	
	VipLoadListTask(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			int offset = 0;
			int limit = activity.itemAdapter.getCount();
			// Under 6 items with loaded false restart at 0; while loading is true the offset is 0
			// regardless of the count.
			if (limit < 6 && (!ShopUserVipActivity.loaded)) {
				limit = 0;
			}
			if (!activity.loading) {
				offset = limit;
			}
			activity.items = MiniApplication.api.getScoreDetail(offset, activity.shopId);
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}
}
