/*
 * Dialog button handler that dismisses the clicked dialog; the held ExchangeDialog is stored but
 * not read by the click.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 关闭事件监听器
 */
class ExchangeDismissListener implements DialogInterface.OnClickListener {
	final ExchangeDialog dialog;
	
	ExchangeDismissListener(ExchangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		
		dialogInterface.dismiss();
	}

}
