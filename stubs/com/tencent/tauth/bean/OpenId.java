// Stand-in for the QQ connect SDK's OpenId: the user's QQ open id, the answer of an openid request.
package com.tencent.tauth.bean;

public class OpenId {
	private final String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
