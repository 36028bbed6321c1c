/*
 * Menu screen whose rows go through onClick to about, system settings, feedback (behind
 * checkLogin), a WeChat share dialog, the inherited update check or the inherited logout dialog.
 * onCreate also creates an IWXAPI, registers the app id with it and passes the launching intent to
 * handleIntent, with this activity as the handler. onResp turns the SDK result code into a toast.
 * The logout button is visible only while MiniApplication.isLogin is true.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MoreActivity extends HeaderActivity implements IWXAPIEventHandler{
	private Button backButton;
	private Button logoutButton;
	private RelativeLayout systemSettingButton;
	private RelativeLayout aboutButton;
	private RelativeLayout feedbackButton;
	private RelativeLayout shareFriendsButton;
	private RelativeLayout checkUpdateButton;
	WeChatShareDialog  shareDialog;
	
	IWXAPI wxApi;
	
	/**
	 * Asks the package manager for the WeChat package. A NameNotFoundException leaves pi null, so
	 * the result is false when that package is not installed.
	 */
	final boolean isWeChatInstalled(){
      PackageInfo pi = null;
      try {
          pi = getPackageManager().getPackageInfo("com.tencent.mm", 0);
      } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
      }
      
      return pi != null;
	}
	
	
	/**
	 * Appends the current time in milliseconds, e.g. "img?t=" becomes "img?t=" followed by that
	 * count. A null url yields the count alone.
	 */
	final String appendTimestamp(String url) {
	    if (url == null) 
	    	return String.valueOf(System.currentTimeMillis());
	    else 
	    	return url + System.currentTimeMillis();
	  }
	
	@Override 
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.xingkeabout:
			startActivity(new Intent(MoreActivity.this, com.o2o.android.view.AboutActivity.class));
			break;
		case R.id.xitongshezhe:
			startActivity(new Intent(MoreActivity.this, com.o2o.android.view.MiniPreferenceActivity.class));
			break;
		case R.id.feedback:
			// checkLogin comes from the superclass, and feedback opens only when it returns true.
			if(checkLogin()){
			startActivity(new Intent(MoreActivity.this, com.o2o.android.view.FeedBackActivity.class));
			}
			break;
		case R.id.share_friends:
			shareDialog.show();
			break;
		case R.id.jianchagengxin:
			super.load(MoreActivity.this,true);
			break;
		case R.id.zhuxiaoyonghu:
			super.showLogoutDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		// The share dialog is built once here and shown on each share tap.
		shareDialog = new WeChatShareDialog(this,this);
		shareFriendsButton = (RelativeLayout)findViewById(R.id.share_friends);
		feedbackButton = (RelativeLayout)findViewById(R.id.feedback);
		checkUpdateButton = (RelativeLayout)findViewById(R.id.jianchagengxin);
		systemSettingButton = (RelativeLayout)findViewById(R.id.xitongshezhe);
		logoutButton = (Button)findViewById(R.id.zhuxiaoyonghu);
		aboutButton = (RelativeLayout)findViewById(R.id.xingkeabout);
		backButton = (Button)findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		checkUpdateButton.setOnClickListener(this);
		shareFriendsButton.setOnClickListener(this);
		systemSettingButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		// Visibility is decided once, from the login state at creation.
		if(MiniApplication.isLogin){
			logoutButton.setVisibility(View.VISIBLE);
		}else{
			logoutButton.setVisibility(View.GONE);
		}
		aboutButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");		
        //将应用的appId注册到微信
        wxApi.unregisterApp();
        wxApi.registerApp("YOUR_WX_APP_ID");
        
        // handleIntent lets the SDK deliver any request or response carried by the launching
        // intent to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
        initHeader();
	}
	
    @Override
    public void onReq(BaseReq arg0) {
    }
   
    @Override
    public void onResp(BaseResp resp) {
        // Maps the SDK error code to a string resource. Any code other than the three listed shows
        // errcode_unknown.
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
        default:
            result = R.string.errcode_unknown;
            break;
        }
        
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

	/*
	 * 处理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key with no repeat finishes the activity. The home and search branches
		// take no action.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 监听后退键被点击
			if (event.getRepeatCount() == 0) {
				this.finish();
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			// 监听HOME键被点击
			if (event.getRepeatCount() == 0) {
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if (event.getRepeatCount() == 0) {
			}
			break;
		default:
			break;
		}
		// Returning false reports the key as not consumed, so the default key handling still runs.
		return false;
	}
}
