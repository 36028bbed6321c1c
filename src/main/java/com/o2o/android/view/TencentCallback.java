/*
 * Callback for a Tencent request that moves success and failure handling onto the UI thread of the
 * receiver's activity through runnables. Cancellation is ignored.
 */
package com.o2o.android.view;

import com.tencent.tauth.http.Callback;

class TencentCallback implements Callback {
	final BlogEventActivity.AuthReceiver receiver;

	TencentCallback(BlogEventActivity.AuthReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onCancel(int flag) {
	}

	@Override
	public void onFail(int ret, String msg) {
		receiver.activity.runOnUiThread(new TencentFailRunnable(this, msg));
	}

	@Override
	public void onSuccess(Object obj) {
		receiver.activity.runOnUiThread(new TencentSuccessRunnable(this, obj));
	}
}
