/*
 * Update hook that reloads the star log activity for its current logType each time onUpdate is
 * called.
 */
package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class StarLogRefreshListener implements UpdatableView {
	final StarLogActivity activity;

	
	StarLogRefreshListener(StarLogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUpdate() {
		activity.loadLog(activity.logType);
	}

}
