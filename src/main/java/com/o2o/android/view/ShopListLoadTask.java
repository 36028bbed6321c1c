/*
 * Fetches a page of shops into the activity's shops field, combining the paging offset, the user's
 * location, the three spinner filters, the city and the search text. An exception of any kind
 * turns into CANCELLED.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * 商户列表的线程
 */
class ShopListLoadTask extends BackgroundTask {
	final ShopListActivity activity;
	
	ShopListLoadTask(ShopListActivity shopListActivity) {
		this.activity = shopListActivity;
	}
	
	
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
				int offset = 0;
				int limit = activity.shopAdapter.getCount();
				// Fewer than 6 loaded items without a forced refresh restart paging at 0: 4 items
				// with needsRefresh false give limit 0, while 10 items keep limit 10.
				if (limit < 6 && (!ShopListActivity.needsRefresh)) {
					limit = 0;
				}
				String lat = "";
				String lng = "";
				// Without a user, empty coordinates are sent.
				if (activity.user != null) {
					lat = String.valueOf(activity.user.latitude);
					lng = String.valueOf(activity.user.longitude);
				}
				activity.typeSelection = activity.typeSpinner.getFirstVisiblePosition();
				activity.distanceSelection = activity.distanceSpinner.getFirstVisiblePosition();
				activity.meSelection = activity.meSpinner.getFirstVisiblePosition();
				// The distance spinner index becomes a radius for the API: 1 gives 1000, 2 gives
				// 2000, 3 gives 5000, and anything else gives 0.
				switch (activity.distanceSelection) {
				case 1:
					activity.distanceSelection = 1000;
					break;

				case 2:
					activity.distanceSelection = 2000;
					break;

				case 3:
					activity.distanceSelection = 5000;
					break;

				default:
					activity.distanceSelection = 0;
					break;
				}
				// A search always requests offset 0; otherwise the offset continues after the
				// items already loaded.
				if (!activity.searching) {
					offset = limit;
				}
				activity.shops = MiniApplication.api.getShopList(activity.meSelection, offset, lat, lng, ShopListActivity.needsRefresh, activity.distanceSelection, activity.typeSelection,
						MiniApplication.city, activity.searchEdit.getText().toString());
	    } catch (Exception e) {
	    	return TaskStatus.CANCELLED;
	    }
		return TaskStatus.OK;
	}
}
