package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 商家弹出提示框的监听器
 */
class ShopViewDialogOkListener implements DialogInterface.OnClickListener {
	 final ShopViewActivity activity;
	
	ShopViewDialogOkListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK follows the shop, then closes the dialog.
		activity.followShop();
		dialog.dismiss();
	}

}
