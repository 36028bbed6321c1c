// Stand-in for the WeChat SDK's IWXAPI implementation, with no WeChat app behind it: sendReq answers
// a request as WeChat does, by opening <package>.wxapi.WXEntryActivity with the
// answer (errCode OK) in the intent extras; handleIntent turns such extras into a BaseResp for
// onResp, or into a BaseReq for onReq when they carry a request type only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

class WXAPIImpl implements IWXAPI {
	static final String EXTRA_TYPE = "wx_type", EXTRA_ERR_CODE = "wx_err_code",
			EXTRA_TRANSACTION = "wx_transaction";
	private final Context context;

	WXAPIImpl(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public void unregisterApp() {
	}

	public boolean sendReq(BaseReq req) {
		Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_TYPE, req.getType())
				.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK).putExtra(EXTRA_TRANSACTION, req.transaction);
		context.startActivity(answer);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		if (intent.hasExtra(EXTRA_ERR_CODE)) {
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
		} else {
			handler.onReq(new BaseReq(intent.getIntExtra(EXTRA_TYPE, 0)));
		}
		return true;
	}
}
