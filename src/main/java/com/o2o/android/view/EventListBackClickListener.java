/*
 * Back-button handler for the event list; it only finishes the activity.
 */
package com.o2o.android.view;

import android.view.View;

class EventListBackClickListener implements View.OnClickListener {

	final MeEventListActiviity activity;

	EventListBackClickListener(MeEventListActiviity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 返回
		activity.finish();
	}
}
