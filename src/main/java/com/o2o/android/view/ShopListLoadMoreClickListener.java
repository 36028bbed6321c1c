/*
 * On click, sets the static needsRefresh flag, shows the footer progress and loading text, then
 * calls onLoadMore; ShopListRetrieveListener later resets the footer.
 */
package com.o2o.android.view;

import android.view.View;

class ShopListLoadMoreClickListener implements View.OnClickListener {
	final ShopListActivity activity;
	ShopListLoadMoreClickListener(ShopListActivity context){
		activity = context;
	}
	@Override
	public void onClick(View v) {
		
		ShopListActivity.needsRefresh = true;
		
		activity.shopListView.getFooterProgress().setVisibility(View.VISIBLE);
		activity.shopListView.getFooterText().setText("加载中...");
		activity.onLoadMore();
	}

}
