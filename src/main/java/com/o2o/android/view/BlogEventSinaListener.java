/*
 * Click handler that passes every tap straight to the activity's startSinaSso and keeps no state
 * of its own.
 */
package com.o2o.android.view;

import android.view.View;

class BlogEventSinaListener implements View.OnClickListener {
 final BlogEventActivity activity;
	
	BlogEventSinaListener(BlogEventActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startSinaSso();
	}

}
