/*
 * Relays the result of QQ authorization to the login screen. Each failure or success is wrapped in
 * a Runnable and posted to the UI thread of receiver.loginActivity.
 */
package com.o2o.android.view;

import com.tencent.tauth.http.Callback;

class AuthCallback implements Callback {

	final LoginActivity.AuthReceiver receiver;

	AuthCallback(LoginActivity.AuthReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onCancel(int arg0) {

	}

	@Override
	public void onFail(int ret, final String msg) {
		// ret is not passed on; only the message reaches the error task.
		receiver.loginActivity.runOnUiThread(new QqLoginErrorTask(this, msg));

	}

	@Override
	public void onSuccess(final Object obj) {
		receiver.loginActivity.runOnUiThread(new QqOpenIdSuccessTask(this, obj));
	}

}
