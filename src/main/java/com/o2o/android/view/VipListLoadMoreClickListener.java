/*
 * Footer load-more handler for the VIP list: it shows the footer spinner and loading text and sets
 * the static isLoadMore flag so that the fetch keeps its offset. Then it loads more.
 */
package com.o2o.android.view;

import android.view.View;

class VipListLoadMoreClickListener implements View.OnClickListener {

	final MeVipListActivity activity;

	VipListLoadMoreClickListener(MeVipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.vipListView.getFooterProgress().setVisibility(View.VISIBLE);
		activity.vipListView.getFooterText().setText("加载中...");
		MeVipListActivity.isLoadMore = true;
		activity.onLoadMore();
	}
}
