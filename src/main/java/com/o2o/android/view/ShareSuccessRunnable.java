/*
 * Runs on the UI thread after a successful share and records it with submitShare. The record uses
 * the response object's text as its id, the posted comment, and the open id saved under
 * "qq_open_id".
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;

class ShareSuccessRunnable implements Runnable {
	final ShareCallback callback;
	private final Object object;
	private final String comment;

	ShareSuccessRunnable(ShareCallback callback, Object obj, String comment) {
		this.callback = callback;
		this.object = obj;
		this.comment = comment;
	}

	@Override
	public void run() {
		String openId = MiniApplication.preferences.getString("qq_open_id", "");
		// object must be non-null, because toString is called on it.
		callback.outer.activity.submitShare(this.object.toString(), "2",
				this.comment, "1", openId);
	}
}
