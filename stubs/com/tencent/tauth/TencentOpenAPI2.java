// Stand-in for the QQ connect SDK's TencentOpenAPI2: logIn answers, once the caller has returned,
// with a broadcast AUTH_BROADCAST holding "access_token" and "expires_in" (seconds from now, as
// text); openid answers the Callback with the user's OpenId; addShare answers with a new share id.
// Nothing goes to a network.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.concurrent.atomic.AtomicLong;

public class TencentOpenAPI2 {
	public static final String AUTH_BROADCAST = "com.tencent.tauth.AUTH";
	private static final AtomicLong lastId = new AtomicLong();

	public static void logIn(final Context context, String userId, String scope, String appId, String target,
			String callbackUrl, String x, String y) {
		final Intent answer = new Intent(AUTH_BROADCAST);
		answer.putExtra("access_token", "qq-token-" + lastId.incrementAndGet());
		answer.putExtra("expires_in", "7776000");
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(answer));
	}

	public static void openid(String accessToken, Callback callback) {
		callback.onSuccess(new OpenId("QQOPENID1000001"));
	}

	public static void addShare(String accessToken, String appId, String openId, Bundle params, Callback callback) {
		callback.onSuccess(String.valueOf(lastId.incrementAndGet()));
	}
}
