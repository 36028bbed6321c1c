/*
 * onUpdate sets the static needsRefresh flag and calls onLoadMore, like the footer click but
 * leaving the footer alone.
 */
package com.o2o.android.view;

import com.o2o.android.ui.UpdatableView;

class ShopListRefreshListener implements UpdatableView {
	final ShopListActivity activity;
	ShopListRefreshListener(ShopListActivity context) {
		activity = context;
	}
	
	@Override
	public void onUpdate() {
		ShopListActivity.needsRefresh = true;
		activity.onLoadMore();
	}
}
