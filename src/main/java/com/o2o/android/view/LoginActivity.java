/*
 * Signs a user up with a form, or hands off to QQ login, Sina weibo login or the account login
 * form. Registration and QQ login each run as a BackgroundTask registered in requestRegistry, so
 * onDestroy can cancel any that is still running; loadingDialog is shown before each one starts.
 * For QQ, onClick calls TencentOpenAPI2.logIn and registers an AuthReceiver if none is waiting.
 * The receiver stores the token and its expiry, unregisters itself, shows dialog 0 and requests
 * the open id. QqLoginResultListener later reads the server's answer from resultParams.
 */
package com.o2o.android.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
 * Registration form plus QQ and Sina weibo login; 已有账号 opens the login form (RegisterActivity).
 * The QQ token comes back as a broadcast to AuthReceiver, which asks for the open id (dialog 0
 * shows meanwhile).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText emailEdit;
	private Spinner sexSpinner;
	/**
	 * Kept so register can refuse to start a second request while one is RUNNING.
	 */
	private BackgroundTask registerTask;
	/**
	 * Non-null only while a QQ sign-in is waiting for its broadcast. onReceive clears it, and
	 * onDestroy checks it, so the receiver is never unregistered twice.
	 */
	private AuthReceiver authReceiver;
	/**
	 * Every task started here is registered, so onDestroy can cancel all that remain.
	 */
	TaskManager requestRegistry = new TaskManager();
	LoadingDialog loadingDialog;
	String accessToken;
	/** Absolute expiry of the QQ token, in epoch seconds. */
	String tokenExpiry;
	/**
	 * The server's QQ login answer, read by QqLoginResultListener.
	 */
	Map<String, String> resultParams;
	Map<String, String> pendingParams;

	/**
	 * A static nested class with an explicit activity reference, so the receiver reaches the
	 * activity only through that field.
	 */
	static class AuthReceiver extends BroadcastReceiver {
		final LoginActivity loginActivity;

		AuthReceiver(LoginActivity loginActivity) {
			this.loginActivity = loginActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// One answer per sign-in: the next sign-in registers a new receiver.
			loginActivity.unregisterReceiver(this);
			loginActivity.authReceiver = null;
			loginActivity.accessToken = intent.getStringExtra("access_token");
			// Turns the relative expires_in value into an absolute time. For example, now =
			// 1000000 s and expires_in "7776000" give "8776000". A missing or non-numeric extra
			// makes parseLong throw, after the receiver has already been unregistered.
			loginActivity.tokenExpiry = String.valueOf(System.currentTimeMillis() / 1000L
					+ Long.parseLong(intent.getStringExtra("expires_in")));
			// Dialog 0 is built by onCreateDialog as a plain ProgressDialog.
			loginActivity.showDialog(0);
			// The open id request is handed to AuthCallback, which holds this receiver and
			// therefore the activity.
			TencentOpenAPI2.openid(loginActivity.accessToken, new AuthCallback(this));
		}
	}

	/** Logs in to the app server with the QQ open id and token (QqLoginTask). */
	static void loginWithQq(LoginActivity activity, String username, String password, String sinaid,
			String expiresIn) {
		// The dialog is shown before the task starts; QqLoginResultListener dismisses it whatever
		// the status.
		activity.loadingDialog.show();
		BackgroundTask loginTask = new QqLoginTask(activity);
		loginTask.setListener(new QqLoginResultListener(activity));
		TaskParams params = new TaskParams();
		params.putValue("username", username);
		params.putValue("password", password);
		params.putValue("sinaid", sinaid);
		params.putValue("expiresIn", expiresIn);
		loginTask.execute(params);
		activity.requestRegistry.registerObserver(loginTask);
	}

	private void register() {
		// Same guard as onLoadMore in the list screen, so the loading dialog is shown only when a
		// task actually starts.
		if (registerTask == null || registerTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadingDialog.show();
			registerTask = new RegisterTask(this);
			registerTask.setListener(new RegisterResultListener(this));
			TaskParams params = new TaskParams();
			// Username, password and email are trimmed. The sex value is the text of the spinner's
			// selected entry from R.array.user_sex.
			params.putValue("username", usernameEdit.getText().toString().trim());
			params.putValue("password", passwordEdit.getText().toString().trim());
			params.putValue("email", emailEdit.getText().toString().trim());
			params.putValue("sex", sexSpinner.getSelectedItem().toString());
			registerTask.execute(params);
			requestRegistry.registerObserver(registerTask);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:
			register();
			break;
		case R.id.login_account:
			// onActivityResult ignores the request code and closes this screen on RESULT_OK.
			startActivityForResult(new Intent(this, RegisterActivity.class), 0);
			break;
		case R.id.login_qq:
			TencentOpenAPI2.logIn(getApplicationContext(), MiniApplication.qqOpenId, "get_user_info,add_share",
					MiniApplication.qqAppId, "_self", "tencentauth://auth.qq.com", null, null);
			// Without this check, tapping QQ again before the broadcast arrives would register a
			// second receiver.
			if (authReceiver == null) {
				authReceiver = new AuthReceiver(this);
				registerReceiver(authReceiver, new IntentFilter(TencentOpenAPI2.AUTH_BROADCAST));
			}
			break;
		case R.id.login_sina:
			Weibo.getInstance().authorize(this, new SinaAuthListener(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		usernameEdit = (EditText) findViewById(R.id.login_name);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		emailEdit = (EditText) findViewById(R.id.login_email);
		sexSpinner = (Spinner) findViewById(R.id.login_sex);
		sexSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.user_sex,
				android.R.layout.simple_spinner_item));
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_account).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login form stored the user: close as after a QQ or Sina login.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets a new plain ProgressDialog; id 0 is the only one this file shows.
		return new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		requestRegistry.cancelAll();
		// Covers a QQ sign-in that never answered. A receiver that did answer has already cleared
		// the field, so it is not unregistered twice.
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
		}
		super.onDestroy();
	}
}
