/*
 * Retry click for the star log footer: shows the footer progress, sets the footer text to loading,
 * then reloads the current log type.
 */
package com.o2o.android.view;

import android.view.View;

class StarLogRetryListener implements View.OnClickListener {
	final StarLogActivity activity;

	StarLogRetryListener(StarLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.starLogListView.getFooterProgress().setVisibility(
				View.VISIBLE);
		activity.starLogListView.getFooterText().setText("加载中...");
		activity.loadLog(activity.logType);
	}
}
