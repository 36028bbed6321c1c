package com.o2o.android.api;

import android.os.Bundle;

import com.tencent.tauth.TencentOpenAPI2;
import com.tencent.tauth.http.Callback;

/**
 * QQ zone share; the request runs on its own thread and answers through callback.
 */
public class ShareHelper {

	public static void addShare(final String accessToken, final String appId, final String openId, final Bundle params,
			final Callback callback) {
		new Thread(() -> TencentOpenAPI2.addShare(accessToken, appId, openId, params, callback)).start();
	}
}
