/*
 * Click handler that closes the star log activity through finish, whatever view was clicked.
 */
package com.o2o.android.view;

import android.view.View;

class StarLogCloseListener implements View.OnClickListener {
	final StarLogActivity activity;

	StarLogCloseListener(StarLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
