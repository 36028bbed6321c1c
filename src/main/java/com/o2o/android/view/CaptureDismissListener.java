/*
 * Dialog button handler that only dismisses the dialog; it ignores the button index and does not
 * touch the activity.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

class CaptureDismissListener implements
		DialogInterface.OnClickListener {
	final CaptureActivity activity;

	CaptureDismissListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
