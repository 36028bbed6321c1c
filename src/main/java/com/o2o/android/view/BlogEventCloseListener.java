/*
 * Click handler that closes its activity by calling finish, whatever view was clicked.
 */
package com.o2o.android.view;

import android.view.View;

class BlogEventCloseListener implements View.OnClickListener {
	final BlogEventActivity activity;

	BlogEventCloseListener(BlogEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
