// Stand-in for the Sina weibo SDK's Weibo client: one shared client that signs in (answering the
// WeiboAuthListener with a token, its lifetime in seconds and the user id), keeps the access token,
// and posts or follows without a network, answering with a new post id ("idstr").
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class Weibo {
	private static Weibo instance;
	private static final AtomicLong lastId = new AtomicLong();
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/** The sign-in answers on the main thread once the caller has returned, as after the SSO screen. */
	public void authorize(Activity activity, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "sina-token-" + lastId.incrementAndGet());
		values.putString("expires_in", "2592000");
		values.putString("uid", "1000001");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	public String update(Weibo weibo, String source, String status, String lon, String lat, Context context)
			throws WeiboException {
		return "{\"idstr\":\"" + lastId.incrementAndGet() + "\"}";
	}

	public String updatePic(Weibo weibo, String source, String status, String lon, String lat, Context context,
			String picPath) throws WeiboException {
		if (!new File(picPath).isFile()) {
			throw new WeiboException("no picture at " + picPath, -1);
		}
		return update(weibo, source, status, lon, lat, context);
	}

	public String friendshipsCreate(Weibo weibo, String uid, Context context) throws WeiboException {
		return "{\"idstr\":\"" + lastId.incrementAndGet() + "\"}";
	}
}
