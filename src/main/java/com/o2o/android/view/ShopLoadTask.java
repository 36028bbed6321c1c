/*
 * Reads the newest cached recommendation for the current city, then requests shops updated after
 * that time, sending the user's coordinates as text. Any exception, including a null
 * activity.user, returns FAILED.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ArticleMod;

/**
 * Fetches the current city's recommended shops changed since the newest cached one into newShops.
 */
class ShopLoadTask extends BackgroundTask {
	final O2OActivity activity;

	ShopLoadTask(O2OActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			ArticleMod latest = MiniApplication.dataStore.getLatestRecommend(MiniApplication.city + "");
			// With no cached entry the time sent is 0. Each coordinate becomes text, e.g. 31.23 +
			// "" gives "31.23".
			activity.newShops = MiniApplication.api.getRecommendShops(latest != null ? latest.updateTime : 0,
					activity.user.latitude + "", activity.user.longitude + "");
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.FAILED;
		}
	}
}
