/*
 * Runs on the UI thread after a failed QQ authorization: it closes dialog 0 of the login activity,
 * then shows the error text through TDebug.
 */
package com.o2o.android.view;

import com.tencent.tauth.http.TDebug;

class QqLoginErrorTask implements Runnable {
	final AuthCallback callback;
	private final String errorMessage;

	QqLoginErrorTask(AuthCallback callback, String errorMessage) {
		this.callback = callback;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		callback.receiver.loginActivity.dismissDialog(0);
		TDebug.msg(errorMessage, callback.receiver.loginActivity.getApplicationContext());
	}
}
