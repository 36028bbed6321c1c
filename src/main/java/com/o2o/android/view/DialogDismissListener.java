/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the held activity is
 * never read by the click.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 关闭dialog的监听器
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
	final ShopViewActivity activity;
	
	
	DialogDismissListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
