package com.o2o.android.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.ui.LoadingDialog;
import com.tencent.tauth.TencentOpenAPI2;
import com.weibo.net.Weibo;

import java.util.Map;

/**
 * Binds the user's Sina weibo, QQ and Tencent weibo accounts. The QQ token comes back as a
 * broadcast to AuthReceiver, which asks for the open id (dialog 0 shows meanwhile).
 */
public class BlogEventActivity extends BaseActivity {
	private AuthReceiver authReceiver;
	TaskManager taskManager = new TaskManager();
	LoadingDialog loadingDialog;
	Map params;
	String userId = MiniApplication.qqOpenId;
	String scopes = "get_user_info,add_share";
	String qqAppId = MiniApplication.qqAppId;
	String accessToken;
	/** Absolute expiry of the QQ token, in epoch seconds. */
	String expiresAt;

	static class AuthReceiver extends BroadcastReceiver {
		final BlogEventActivity activity;

		AuthReceiver(BlogEventActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// One answer per sign-in: the next sign-in registers a new receiver.
			activity.unregisterReceiver(this);
			activity.authReceiver = null;
			activity.accessToken = intent.getStringExtra("access_token");
			activity.expiresAt = String.valueOf(System.currentTimeMillis() / 1000L
					+ Long.parseLong(intent.getStringExtra("expires_in")));
			activity.showDialog(0);
			TencentOpenAPI2.openid(activity.accessToken, new TencentCallback(this));
		}
	}

	void registerAuthReceiver() {
		if (authReceiver == null) {
			authReceiver = new AuthReceiver(this);
			registerReceiver(authReceiver, new IntentFilter(TencentOpenAPI2.AUTH_BROADCAST));
		}
	}

	void startSinaSso() {
		Weibo.getInstance().authorize(this, new BlogEventWeiboAuthListener(this));
	}

	/** Tencent weibo OAuth 2 sign-in, then the bind on the app server. */
	void openOAuthWebView() {
		MiniApplication.tencentOAuth.authorize();
		new com.o2o.android.core.QqWeiboLogin(this, MiniApplication.tencentOAuth, "bind").startLogin();
	}

	/** Binds the QQ open id and token to the user on the app server (BindLoginTask). */
	void startLogin(String username, String password, String sinaid, String expiresIn) {
		BackgroundTask bindTask = new BindLoginTask(this);
		bindTask.setListener(new BindAccountListener(this));
		TaskParams taskParams = new TaskParams();
		taskParams.putValue("username", username);
		taskParams.putValue("password", password);
		taskParams.putValue("sinaid", sinaid);
		taskParams.putValue("expiresIn", expiresIn);
		bindTask.execute(taskParams);
		taskManager.registerObserver(bindTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_event);
		findViewById(R.id.blog_event_sina).setOnClickListener(new BlogEventSinaListener(this));
		findViewById(R.id.blog_event_qq).setOnClickListener(new BlogEventQqListener(this));
		findViewById(R.id.blog_event_tencent).setOnClickListener(new BlogEventTencentListener(this));
		findViewById(R.id.blog_event_close).setOnClickListener(new BlogEventCloseListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		taskManager.cancelAll();
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
		}
		super.onDestroy();
	}
}
