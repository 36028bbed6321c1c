// Stand-in for the WeChat SDK's SendMessageToWX: Req sends a message to WeChat (request type 2).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;

		public Req() {
			super(2);
		}
	}
}
