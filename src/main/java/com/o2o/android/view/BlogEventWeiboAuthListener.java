/*
 * Receives the result of the Weibo authorization dialog and, on success, turns it into an app
 * login. onComplete builds an access token with an absolute expiry, installs it on the shared
 * Weibo instance and saves the id, token and expiry to preferences. It then starts a
 * UserLoginTask, which writes the server reply into the result field for UserLoginListener to
 * read. The cancel, error and exception callbacks only show a long toast.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskParams;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboAuthListener;
import com.weibo.net.WeiboDialogError;
import com.weibo.net.WeiboException;

import java.util.Date;
import java.util.Map;

class BlogEventWeiboAuthListener implements WeiboAuthListener {
	private BackgroundTask loginTask;
	private TaskListener taskListener;
	Map result;
	final BlogEventActivity activity;

	BlogEventWeiboAuthListener(BlogEventActivity activity) {
		this.activity = activity;
		this.taskListener = new UserLoginListener(this);
	}

	/**
	 * A new login starts only when there is no task yet or the last one is not RUNNING, so an auth
	 * callback that arrives during a login is ignored. The task is registered with the activity's
	 * task manager after execute.
	 */
	private void startLogin(String phone, String code, String sinaId) {
		if (loginTask == null
				|| loginTask.getStatus() != AsyncTask.Status.RUNNING) {
			loginTask = new UserLoginTask(this);
			TaskParams params = new TaskParams();
			loginTask.setListener(taskListener);
			params.putValue("username", phone);
			params.putValue("password", code);
			params.putValue("sinaid", sinaId);
			loginTask.execute(new TaskParams[] { params });
			activity.taskManager.registerObserver(loginTask);
		}
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "Auth cancel",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		Long atime = new Date().getTime();
		// absolute expiry time in seconds
		if (atime > 0) {
			// For example, 5,000 ms now and expires_in "3600" give 5 + 3600 = 3605. A missing or
			// non-numeric expires_in makes parseLong throw here, before anything is saved or
			// started.
			atime = (atime / 1000) + Long.parseLong(expires_in);
		}
		AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
		accessToken.setExpiresIn(atime);
		MiniApplication.weibo = Weibo.getInstance();
		MiniApplication.weibo.setAccessToken(accessToken);
		SharedPreferences.Editor prefs = MiniApplication.preferences.edit();
		prefs.putString("sinaid", uid);
		prefs.putString("sinatoken", token);
		prefs.putString("sina_expires_in", atime + "");
		prefs.commit();
		// The token is passed as the username, the absolute expiry as the password and uid as the
		// sinaid.
		startLogin(token, atime + "", uid);
	}

	@Override
	public void onError(WeiboDialogError e) {
		Toast.makeText(activity.getApplicationContext(),
				"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(activity.getApplicationContext(),
				"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
