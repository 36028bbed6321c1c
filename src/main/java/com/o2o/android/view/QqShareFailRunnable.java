package com.o2o.android.view;

import android.util.Log;
import android.widget.Toast;

/**
 * Handles QQ share failures other than an expired grant.
 */
class QqShareFailRunnable implements Runnable {
	final QqShareCallback callback;
	
	private final int errorCode;
	private final String errorMessage;

	QqShareFailRunnable(QqShareCallback callback, int errorCode, String errorMessage) {
		this.callback = callback;
		
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		Log.v("ShareQQ：", "ret:" + errorCode + ",msg:" + errorMessage);
		// The failure is only logged. The user sees the same shareSuccessText toast used on the
		// other paths.
		Toast.makeText(callback.task.activity, callback.task.activity.shareSuccessText, 1000).show();

	}
}
