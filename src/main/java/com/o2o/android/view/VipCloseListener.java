/*
 * Click handler that closes the VIP page by finishing its activity.
 */
package com.o2o.android.view;

import android.view.View;

class VipCloseListener implements View.OnClickListener {
 final ShopUserVipActivity activity;
	
	VipCloseListener(ShopUserVipActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
