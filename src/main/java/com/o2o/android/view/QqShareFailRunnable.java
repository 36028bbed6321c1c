/*
 * Runs on the UI thread for a QQ share failure other than the three expiry codes. It logs the code
 * and message and shows the message in a toast.
 */
package com.o2o.android.view;

import android.util.Log;
import android.widget.Toast;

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
		// Verbose log of both values, written before the toast.
		Log.v("ShareQQ：", "ret:" + errorCode + ",msg:" + errorMessage);
		// The failure is logged, and the user sees its message.
		Toast.makeText(callback.task.activity, errorMessage, 1000).show();

	}
}
