// Stand-in for the WeChat SDK's BaseReq: a request between the app and WeChat, of a type
// (2 send a message to WeChat, 3 WeChat asks the app for a message), tagged by a transaction id.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
	private final int type;

	public BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
