/*
 * Runs on the UI thread after a successful QQ share and reports it through submitShare. It sends
 * the response text, "1", the share comment, channel "1" and the stored QQ open id.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;

class QqShareSuccessRunnable implements Runnable {
	final QqShareCallback callback;

	private final Object response;
	private final String comment;

	QqShareSuccessRunnable(QqShareCallback callback, Object response, String comment) {
		this.callback = callback;
		this.response = response;
		this.comment = comment;
	}

	@Override
	public void run() {

		// An unset open id is sent as the empty-string default.
		String uid = MiniApplication.preferences.getString("qq_open_id", "");
		callback.task.activity.submitShare(response.toString(), "1", comment, "1", uid);
	}
}
