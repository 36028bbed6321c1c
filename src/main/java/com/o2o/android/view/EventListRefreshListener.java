/*
 * Update callback for the event list; it sets the static isLoadMore flag and asks the activity for
 * the next page.
 */
package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class EventListRefreshListener implements UpdatableView{

	final MeEventListActiviity activity;

	EventListRefreshListener(MeEventListActiviity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate() {
		MeEventListActiviity.isLoadMore = true;
		activity.onLoadMore();
	}

}
