/*
 * Completes the Weibo OAuth step for LoginActivity. The one SinaUserLoginResultListener built in
 * the constructor receives each login task's result; the cancel, dialog-error and exception
 * callbacks only show a toast.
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

/**
 * Weibo auth callback. It saves the token and expiry, then logs in to the app with them through
 * SinaUserLoginTask.
 */
class SinaAuthListener implements WeiboAuthListener{
	final LoginActivity loginActivity;
	/**
	 * Holds the latest login task so its status can be checked before another one starts.
	 */
	private BackgroundTask loginTask;
	private TaskListener callback;
	Map<String, String> extras;
	SinaAuthListener(LoginActivity loginActivity){
		this.loginActivity = loginActivity;
		callback = new SinaUserLoginResultListener(this);
	}
    /**
     * The token travels in the username slot and the absolute expiry in the password slot; each
     * started task is also registered with the activity's request registry.
     */
    private void loginWithSina(String username, String password, String sinaid) {
		// Only start a new login when none is running
		if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING){
            loginTask = new SinaUserLoginTask(this);
            TaskParams taskParams = new TaskParams();
            loginTask.setListener(callback);
            taskParams.putValue("username", username);
            taskParams.putValue("password", password);
            taskParams.putValue("sinaid", sinaid);
            loginTask.execute(taskParams);
            this.loginActivity.requestRegistry.registerObserver(loginTask);
          }
    }
    
	@Override
	public void onCancel() {
        Toast.makeText(loginActivity.getApplicationContext(), "Auth cancel", 1000).show();
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid =  values.getString("uid");
        AccessToken accessToken = new AccessToken(token, "YOUR_WEIBO_APP_SECRET");
		accessToken.setExpiresIn(expires_in);
		// The shared Weibo instance is kept on MiniApplication with the new token set.
		MiniApplication.weibo = Weibo.getInstance();
	    MiniApplication.weibo.setAccessToken(accessToken);
	    
	    // Absolute expiry time in seconds
	    Long tokens_expires = new Date().getTime();
	    // E.g. 1,000,000,000,000 ms and expires_in "86400" give 1,000,086,400; a non-numeric
	    // expires_in makes parseLong throw before anything is saved or sent.
	    if (tokens_expires > 0) {
	    	tokens_expires = tokens_expires / 1000L + Long.parseLong(expires_in);
	    }
	    
	    SharedPreferences.Editor editor = MiniApplication.preferences.edit();
        editor.putString("sinaid", uid);
		editor.putString("sinatoken", token);
		// The expiry is stored as a string of seconds, the same value later passed to the login
		// task.
		editor.putString("sina_expires_in", "" +tokens_expires);
        editor.commit();
        
	    loginWithSina(token, "" +tokens_expires, uid);
	}

	@Override
	public void onError(WeiboDialogError error) {
        Toast.makeText(loginActivity.getApplicationContext(), "Auth error : " + error.getMessage(), 1).show();
	}

	@Override
	public void onWeiboException(WeiboException exception) {
        Toast.makeText(loginActivity.getApplicationContext(), "Auth exception : " + exception.getMessage(), 1000).show();
	}
}
