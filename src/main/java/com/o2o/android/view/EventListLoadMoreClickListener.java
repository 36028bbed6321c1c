/*
 * Footer load-more handler: it shows the footer spinner and loading text and sets the shared
 * static isLoadMore flag so that the fetch keeps its offset. Then it asks the activity to load
 * more.
 */
package com.o2o.android.view;

import android.view.View;

class EventListLoadMoreClickListener implements View.OnClickListener {

	final MeEventListActiviity activity;

	EventListLoadMoreClickListener(MeEventListActiviity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.eventListView.getFooterProgress().setVisibility(View.VISIBLE);
		activity.eventListView.getFooterText().setText("加载中...");
		MeEventListActiviity.isLoadMore = true;
		activity.onLoadMore();
	}
}
