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
		// handler is cleared before onResume is called directly, then the previous result text is
		// emptied.
		activity.handler = null;
		activity.onResume();
		activity.resultView.setText("");
	}
}
