/*
 * On the UI thread after a failed request, dismisses activity dialog 0 and shows the failure
 * message through TDebug.
 */
package com.o2o.android.view;

import com.tencent.tauth.http.TDebug;

class TencentFailRunnable implements Runnable {
	final TencentCallback callback;
	private final String message;

	TencentFailRunnable(TencentCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.receiver.activity.dismissDialog(0);
		TDebug.msg(message, callback.receiver.activity.getApplicationContext());
	}
}
