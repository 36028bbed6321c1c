package com.o2o.android.view;

import android.view.View;

class BlogEventBackListener implements View.OnClickListener {
 final BlogEventActivity activity;
	
	BlogEventBackListener(BlogEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The click only calls startSinaSso; it does not finish the activity.
		activity. startSinaSso();
	}

}
