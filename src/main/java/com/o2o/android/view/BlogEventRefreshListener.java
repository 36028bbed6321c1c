package com.o2o.android.view;

import android.view.View;

class BlogEventRefreshListener implements View.OnClickListener {
	final BlogEventActivity activity;

	BlogEventRefreshListener(BlogEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Refresh restarts the OAuth web view flow rather than reloading data.
		activity.openOAuthWebView();
	}
}
