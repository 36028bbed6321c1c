/*
 * Fetches the VIP info for the activity's shopId into vipInfo; any exception is printed and
 * reported as CANCELLED, and vipInfo keeps its earlier value.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class VipLoadInfoTask extends BackgroundTask {
 final ShopUserVipActivity activity;
	
	VipLoadInfoTask(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	


	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			activity.vipInfo = MiniApplication.api.getShopInfo(activity.shopId);
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
