/*
 * Footer load-more handler for the score log: it shows the footer spinner and loading text and
 * sets the static isLoadMore flag so that the fetch keeps its offset. Then it loads more.
 */
package com.o2o.android.view;

import android.view.View;

class ScoresLogLoadMoreClickListener implements View.OnClickListener {
	final MeScoresLogActivity activity;

	ScoresLogLoadMoreClickListener(MeScoresLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scoresListView.getFooterProgress().setVisibility(View.VISIBLE);
		activity.scoresListView.getFooterText().setText("加载中...");
		MeScoresLogActivity.isLoadMore = true;
		activity.onLoadMore();
	}

}
