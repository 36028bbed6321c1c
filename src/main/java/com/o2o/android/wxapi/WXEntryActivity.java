/*
 * Receives WeChat SDK callbacks by passing the launching intent, and any later one, to the SDK,
 * which then calls onReq or onResp. A request of type 3 forwards the intent extras to O2OActivity.
 * A response maps its error code to a toast text and then opens MoreActivity. Both of those paths
 * finish this activity.
 */
package com.o2o.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.view.MoreActivity;
import com.o2o.android.view.O2OActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Replacing the stored intent keeps getIntent current, so navigateToO2O copies the newest
        // intent's extras and not the first one's.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		int type = req.getType();
		System.out.println("TYPE："+type);
		// Other request types are ignored and the activity stays open.
		switch (req.getType()) {
			case 3:
				navigateToO2O();
				break;
		}
	}
	
	private void navigateToO2O(){
		Intent intent=new Intent(this,O2OActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
		
	}
	
	/**
	 * 微信客户端回调，如取消、成功
	 */
	@Override
	public void onResp(BaseResp resp) {

		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		// Any code other than success, user cancel or auth denied shows the unknown-error text.
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		Intent intent=new Intent();
		intent.setClass(this, MoreActivity.class);
		startActivity(intent);
		finish();
	}

}
