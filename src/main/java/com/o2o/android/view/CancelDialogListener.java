/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the held activity is
 * not used.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ScHeaderActivity activity;

    CancelDialogListener(ScHeaderActivity context) {
        activity = context;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
