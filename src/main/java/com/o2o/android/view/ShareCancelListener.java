/*
 * Cancel button handler that closes the ShareDialog without touching its content or the chosen
 * share type.
 */
package com.o2o.android.view;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
	final ShareDialog shareDialog;

    ShareCancelListener(final ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(final View v) {
        shareDialog.dismiss();
    }
}
