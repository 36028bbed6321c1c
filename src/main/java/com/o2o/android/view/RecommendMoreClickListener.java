/*
 * Forwards every click to activity.onLoadMore.
 */
package com.o2o.android.view;

import android.view.View;

class RecommendMoreClickListener implements View.OnClickListener{
	final RecommendActivity activity;
	RecommendMoreClickListener(RecommendActivity context) {
        activity = context;
    }
	@Override
	public void onClick(View v) {
		activity.onLoadMore();
	}

}
