/*
 * Cancel button handler for PrizeDialog that clears the password and remark fields, then dismisses
 * the dialog.
 */
package com.o2o.android.view;

import android.view.View;

class PrizeCancelListener implements View.OnClickListener {
	final PrizeDialog prizeDialog;

    PrizeCancelListener(final PrizeDialog prizeDialog) {
        this.prizeDialog = prizeDialog;
    }

    @Override
    public void onClick(final View arg0) {
        prizeDialog.passwordInput.setText(null);
        prizeDialog.contentInput.setText(null);
        prizeDialog.dismiss();
    }
}
