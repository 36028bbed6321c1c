/*
 * Click handler that hands off to the activity's openOAuthWebView and passes nothing from the
 * clicked view.
 */
package com.o2o.android.view;

import android.view.View;

class BlogEventTencentListener implements View.OnClickListener {
	final BlogEventActivity activity;

	BlogEventTencentListener(BlogEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOAuthWebView();
	}
}
