// Stand-in for the Sina weibo SDK's WeiboException: a failed weibo call with the status code the
// server gave (21301..21319 mean the grant has expired).
package com.weibo.net;

public class WeiboException extends Exception {
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
