/*
 * Runs on the UI thread once the QQ open id arrives. It closes dialog 0 and saves the open id,
 * access token and expiry to shared preferences. Then it starts the app login with those values.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;

import com.o2o.android.MiniApplication;
import com.tencent.tauth.bean.OpenId;

class QqOpenIdSuccessTask implements Runnable {
	final AuthCallback callback;
	private final Object openIdResult;

	QqOpenIdSuccessTask(AuthCallback callback, Object openIdResult) {
		this.callback = callback;
		this.openIdResult = openIdResult;
	}

	@Override
	public void run() {
		callback.receiver.loginActivity.dismissDialog(0);
		// The callback result must be an OpenId; any other type throws ClassCastException here.
		OpenId openId = (OpenId) openIdResult;
		String userOpenId = openId.getOpenId();
		String accessToken = callback.receiver.loginActivity.accessToken;
		// 将用户数据写入配置文件
		SharedPreferences.Editor edit = MiniApplication.preferences.edit();
		edit.putString("qq_open_id", userOpenId);
		edit.putString("qq_open_token", accessToken);
		edit.putString("qq_open_expires_in", callback.receiver.loginActivity.tokenExpiry);
		// 提交数据
		edit.commit();
		// 内部登录
		LoginActivity.loginWithQq(callback.receiver.loginActivity, userOpenId, accessToken, userOpenId, callback.receiver.loginActivity.tokenExpiry);
	}
}
