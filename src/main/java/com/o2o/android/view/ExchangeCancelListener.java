/*
 * Cancel button of the exchange dialog: it empties the password, score and remark fields and then
 * dismisses the dialog, so a reopened dialog starts blank.
 */
package com.o2o.android.view;

import android.view.View;

/**
 * 取消兑换按钮
 *
 */
class ExchangeCancelListener implements View.OnClickListener {
	final ExchangeDialog dialog;
	
	ExchangeCancelListener(ExchangeDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View v) {
		dialog.passwordEdit.setText(null);
        dialog.scoresEdit.setText(null);
        dialog.repContentEdit.setText(null);
        dialog.dismiss();
    
    }

}
