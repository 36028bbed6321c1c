/*
 * Back-button handler for the VIP list; it only finishes the activity.
 */
package com.o2o.android.view;

import android.view.View;

class VipListBackClickListener implements View.OnClickListener {
	final MeVipListActivity activity;

	VipListBackClickListener(MeVipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 返回
		activity.finish();
	}
}
