// Stand-in for the Sina weibo SDK's AccessToken: the token and secret a sign-in gave, and its expiry
// (relative seconds as text, or an absolute time as a number, as the callers pass them).
package com.weibo.net;

public class AccessToken {
	private final String token;
	private final String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setExpiresIn(long expiresAt) {
		this.expiresIn = String.valueOf(expiresAt);
	}
}
