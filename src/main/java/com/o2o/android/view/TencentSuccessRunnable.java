/*
 * On the UI thread after a successful request, dismisses dialog 0 and takes the open id from the
 * response. It saves the open id, the activity's access token and its expiry to preferences, then
 * starts the activity's login with them.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;

import com.o2o.android.MiniApplication;
import com.tencent.tauth.bean.OpenId;

class TencentSuccessRunnable implements Runnable {
	final TencentCallback callback;
	private final Object response;

	TencentSuccessRunnable(TencentCallback callback, Object response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		callback.receiver.activity.dismissDialog(0);
		// The response must be an OpenId, or this cast throws.
		String openId = ((OpenId) response).getOpenId();
		String openKey = callback.receiver.activity.accessToken;
		SharedPreferences.Editor prefs = MiniApplication.preferences.edit();
		prefs.putString("qq_open_id", openId);
		prefs.putString("qq_open_token", openKey);
		prefs.putString("qq_open_expires_in", callback.receiver.activity.expiresAt);
		prefs.commit();
		// The open id is passed both as the first and as the third argument.
		callback.receiver.activity.startLogin(openId, openKey, openId, callback.receiver.activity.expiresAt);
	}
}
