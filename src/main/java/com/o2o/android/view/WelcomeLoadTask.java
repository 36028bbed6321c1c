package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ArticleMod;

class WelcomeLoadTask extends BackgroundTask {
	final WelcomeActivity activity;

	WelcomeLoadTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			// The cached article's updateTime is sent as the starting point; with nothing cached,
			// 0 is sent instead.
			ArticleMod item = MiniApplication.dataStore.getLatestRecommend(MiniApplication.city + "");
			String userId = "";
			String userName = "";
			if (activity.user != null) {
				userId = activity.user.latitude + "";
				userName = activity.user.longitude + "";
			}
			if (item != null) {
				activity.items = MiniApplication.api.getRecommendShops(
						item.updateTime, userId, userName);
			} else {
				activity.items = MiniApplication.api.getRecommendShops(0,
						userId, userName);
			}
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
	}
}
