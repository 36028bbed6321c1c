package com.o2o.android.view;

import android.view.View;

/**
 * Refresh button: it shows the loading dialog and sets loaded, so that fewer than 6 items still
 * count toward the offset, then reloads the scores.
 */
class VipRefreshListener implements View.OnClickListener {
 final ShopUserVipActivity activity;
	
	VipRefreshListener(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.loadingDialog.show();
		ShopUserVipActivity.loaded  = true;
		activity.loadScores();
	}

}
