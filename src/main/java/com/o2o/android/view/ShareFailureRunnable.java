/*
 * Runs on the UI thread after a failed share; it shows a failure toast, hides the activity's
 * loading dialog and closes the activity.
 */
package com.o2o.android.view;

import android.widget.Toast;

class ShareFailureRunnable implements Runnable {
	final ShareCallback callback;

	ShareFailureRunnable(ShareCallback callback) {
		this.callback = callback;
	}

	public void run() {
		Toast.makeText(callback.outer.activity, "失败", 1000)
				.show();
		callback.outer.activity.loadingDialog.dismiss();
		callback.outer.activity.finish();
	}
}
