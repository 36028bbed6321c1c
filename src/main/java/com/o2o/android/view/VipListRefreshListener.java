/*
 * Update callback for the VIP list; it sets the static isLoadMore flag and asks the activity for
 * the next page.
 */
package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class VipListRefreshListener implements UpdatableView {
	final MeVipListActivity activity;

	VipListRefreshListener(MeVipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate() {
		MeVipListActivity.isLoadMore = true;
		activity.onLoadMore();
	}

}
