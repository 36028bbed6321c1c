/*
 * Click handler that closes the capture activity by calling finish, whatever view was clicked.
 */
package com.o2o.android.view;

import android.view.View;

class CaptureCloseListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureCloseListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
