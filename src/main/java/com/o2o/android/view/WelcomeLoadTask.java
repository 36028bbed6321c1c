/*
 * Requests recommended shops in the background, using the latest cached recommendation for the
 * current city as the starting point. The reply is stored in the activity's items for
 * WelcomeListener.
 */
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
			// The city value is turned into a string by concatenation to match the key the data
			// store expects.
			ArticleMod item = MiniApplication.dataStore.getLatestRecommend(MiniApplication.city + "");
			String lat = "";
			String lng = "";
			if (activity.user != null) {
				lat = activity.user.latitude + "";
				lng = activity.user.longitude + "";
			}
			// With nothing cached for the city, 0 is sent as the update time instead of the latest
			// cached updateTime.
			if (item != null) {
				activity.items = MiniApplication.api.getRecommendShops(
						item.updateTime, lat, lng);
			} else {
				activity.items = MiniApplication.api.getRecommendShops(0,
						lat, lng);
			}
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
	}
}
