// Stand-in for the Tencent weibo SDK's OAuthV2: the OAuth 2 grant of a Tencent weibo user.
// authorize() signs in without a network and fills the token, its lifetime in seconds, the open
// id and open key, and the raw answer text (with refresh_token and name) as the SDK hands it over.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class OAuthV2 implements Serializable {
	private static final AtomicLong lastId = new AtomicLong();
	private String accessToken, expiresIn, openid, openkey, msg;

	public void authorize() {
		long n = lastId.incrementAndGet();
		accessToken = "tqq-token-" + n;
		expiresIn = "604800";
		openid = "TQQOPENID1000001";
		openkey = "tqq-key-" + n;
		msg = "access_token=" + accessToken + "&expires_in=" + expiresIn + "&openid=" + openid + "&openkey="
				+ openkey + "&refresh_token=tqq-refresh-" + n + "&name=tqquser1000001";
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getOpenid() {
		return openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public String getMsg() {
		return msg;
	}
}
