/*
 * Callback for the asynchronous share request that relays success and failure to the UI thread
 * through runOnUiThread. Success carries the response object and the posted comment so the share
 * can be recorded, and a cancel does nothing.
 */
package com.o2o.android.view;

import com.tencent.tauth.http.Callback;

class ShareCallback implements Callback {
	final InvestigationShareListener outer;
	private final String comment;

	ShareCallback(InvestigationShareListener outer, String comment) {
		this.outer = outer;
		this.comment = comment;
	}

	public void onCancel(int flag) {
	}

	public void onFail(int flag, String e) {
		outer.activity.runOnUiThread(new ShareFailureRunnable(this));
	}

	public void onSuccess(Object obj) {
		outer.activity.runOnUiThread(new ShareSuccessRunnable(this, obj,
				this.comment));
	}
}
