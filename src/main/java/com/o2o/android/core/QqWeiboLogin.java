/*
 * Holds the state of one QQ Weibo sign-in or account bind. startLogin runs QqWeiboLoginTask, which
 * reads the OAuthV2 tokens, fills userName and refreshToken through parseMessage and stores the
 * server reply in resultParams. QqWeiboLoginListener then reads resultParams and loginType on the
 * UI thread.
 */
package com.o2o.android.core;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.o2o.android.ui.LoadingDialog;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QqWeiboLogin {

	protected TaskManager taskManager = new TaskManager();
	private BackgroundTask loginTask;
	private TaskListener listener = new QqWeiboLoginListener(this);
	LoadingDialog dialog;
	Map resultParams;
	Activity activity; 
	OAuthV2 oauth;
	String userName = "", refreshToken = "";

	/**
	 * "login" selects sign-in; any other value binds the account instead.
	 */
	String loginType;

	public QqWeiboLogin(Activity activity, OAuthV2 oauth, String loginType) {
		this.activity = activity;
		this.oauth = oauth;
		this.loginType = loginType;
		
		dialog = new LoadingDialog(this.activity, "");
	}

	/**
	 * Example: "name=abc&refresh_token=r1" sets userName "abc" and refreshToken "r1", as \w+ stops
	 * at '&'; an invalid message leaves both fields as they were.
	 */
	final String parseMessage(String message) {
		if (StringUtils.isValidString(message)) {
			userName = matchFirstGroup(message, "name=(\\w+)");
			refreshToken = matchFirstGroup(message, "refresh_token=(\\w+)");
		}	

		return userName;
	}

	private String matchFirstGroup(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		if (m.find()) {
			return m.group(1);
		}

		return "";
	}

	public void startLogin() {
		// A second call while a task runs does nothing; registering with taskManager lets a
		// CANCEL_MESSAGE cancel the task.
		if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
			loginTask = new QqWeiboLoginTask(this);
			TaskParams params = new TaskParams();
			loginTask.setListener(listener);
			loginTask.execute(params);
			taskManager.registerObserver(loginTask);
		}
	}
	
	public String getDeviceUuid() {
		TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId(); 
		tmSerial = "" + tm.getSimSerialNumber(); 
		androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// The high half comes from androidId's hash; the low half holds tmDevice's hash in its
		// upper 32 bits and tmSerial's below, masked so its sign cannot overwrite them. A null
		// value hashes as "null".
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL)); 
		return deviceUuid.toString();		
	}
}
