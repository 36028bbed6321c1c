/*
 * Update callback for the score log; it sets the static isLoadMore flag and asks the activity for
 * the next page.
 */
package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class ScoresLogRefreshListener implements UpdatableView{
	final MeScoresLogActivity activity;

	ScoresLogRefreshListener(MeScoresLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate() {
		MeScoresLogActivity.isLoadMore = true;
		activity.onLoadMore();
	}

}
