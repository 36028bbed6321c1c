/*
 * Loads products for activity.shopId into activity.recommendItems, passing the adapter's current
 * item count so each call follows the items already shown. Any exception is printed and reported
 * as CANCELLED.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class RecommendLoadTask extends BackgroundTask {
    final RecommendActivity activity;

    RecommendLoadTask(RecommendActivity context) {
        activity = context;
    }

	@Override
	protected TaskStatus doInBackground(TaskParams... arg0) {
		
		try {
			//取出全部商品参数
			activity.recommendItems = MiniApplication.api.getProducts(activity.shopId,activity.recommendAdapter.getCount());
		} catch (Exception ex) {
			ex.printStackTrace();
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}

}
