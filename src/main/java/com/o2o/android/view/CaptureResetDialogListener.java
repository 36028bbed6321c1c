package com.o2o.android.view;

import android.content.DialogInterface;

class CaptureResetDialogListener implements
		DialogInterface.OnClickListener {
	final CaptureActivity activity;

	CaptureResetDialogListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The old handler is stopped and cleared before onResume is called directly, then the
		// previous result text is emptied.
		if (activity.handler != null) {
			activity.handler.quitSynchronously();
		}
		activity.handler = null;
		activity.onResume();
		activity.resultView.setText("");
	}
}
