/*
 * Back-button handler for the score log; it only finishes the activity.
 */
package com.o2o.android.view;

import android.view.View;

class ScoresLogBackClickListener implements View.OnClickListener {
	final MeScoresLogActivity activity;

	ScoresLogBackClickListener(MeScoresLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 返回
		activity.finish();
	}
}
