// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (register, send a request,
// hand over an intent WeChat opened the app with).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
