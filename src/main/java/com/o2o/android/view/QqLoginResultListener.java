/*
 * Handles the end of a login task on LoginActivity using the reply in loginActivity.resultParams.
 * A rejected reply shows the server's errCode or a default message; an accepted one builds a
 * UserMod, writes its fields and the user key to the app's shared preferences, calls
 * MiniApplication.updateCurrentUser() and closes the activity. The loading dialog is dismissed
 * whatever the status.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.UserMod;

class QqLoginResultListener extends EmptyTaskListener {
	final LoginActivity loginActivity;
	QqLoginResultListener(LoginActivity loginActivity){
		this.loginActivity = loginActivity;
	}
	
	@Override
	public String getTag() {
		// Returns the same tag string as RegisterResultListener.
		return "starListener";
	}

	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {

			// Login succeeds only when errNum is "1" and the key is present and non-empty.
			String errNum = loginActivity.resultParams.get("errNum");
			String userKey = loginActivity.resultParams.get("userKey");

			if (!"1".equals(errNum) || userKey == null || userKey.equals("")) {
				String text;
				// A server errCode is shown as-is when present; otherwise the fixed default text
				// is used.
				if (loginActivity.resultParams.get("errCode") != null) {
					text = (String) loginActivity.resultParams.get("errCode");
				} else {
					text = "用户名密码错误";
				}
				Toast.makeText(loginActivity, text, Toast.LENGTH_LONG).show();
			} else {
				UserMod user = new UserMod();
				user.userName = loginActivity.resultParams.get("userName");
				// uid must be present and numeric: a missing or non-numeric value makes parseInt
				// throw, which leaves the handler before the dialog is dismissed.
				user.uid = Integer.parseInt(loginActivity.resultParams.get("uid"));
				user.userImg = loginActivity.resultParams.get("userImg");

				user.gender = loginActivity.resultParams.get("gender");
				user.mobile = loginActivity.resultParams.get("mobile");
				user.email = loginActivity.resultParams.get("email");
				user.year = loginActivity.resultParams.get("year");
				user.month = loginActivity.resultParams.get("month");
				user.day = loginActivity.resultParams.get("day");

				// Numeric extras are parsed only when present, so absent ones keep UserMod's
				// defaults; the same null check guards each optional sina and qq field below.
				if (loginActivity.resultParams.get("constellation") != null)
					user.constellation = Integer.parseInt(loginActivity.resultParams
							.get("constellation"));
				if (loginActivity.resultParams.get("age") != null)
					user.age = Integer.parseInt(loginActivity.resultParams
							.get("age"));
				if (loginActivity.resultParams.get("sinaid") != null)
					user.sinaId = loginActivity.resultParams.get("sinaid");
				if (loginActivity.resultParams.get("sinatoken") != null)
					user.sinaToken = loginActivity.resultParams.get("sinatoken");
				if (loginActivity.resultParams.get("sina_expires_in") != null)
					user.sinaExpiresIn = loginActivity.resultParams.get("sina_expires_in");
				if (loginActivity.resultParams.get("qq_id") != null)
					user.qqId = loginActivity.resultParams.get("qq_id");
				if (loginActivity.resultParams.get("qq_token") != null)
					user.qqToken = loginActivity.resultParams.get("qq_token");
				if(loginActivity.resultParams.get("qq_token_secret") != null)
					user.qqTokenSecret = loginActivity.resultParams.get("qq_token_secret");
				
				if(loginActivity.resultParams.get("qq_open_id") != null){
					user.qqOpenId = loginActivity.resultParams.get("qq_open_id");
				}
				if(loginActivity.resultParams.get("qq_open_token") != null){
					user.qqOpenToken = loginActivity.resultParams.get("qq_open_token");
				}
				
				if(loginActivity.resultParams.get("qq_open_expires_in") != null){
					user.qqOpenExpiresIn = loginActivity.resultParams.get("qq_open_expires_in");
				}
				// The qqweibo fields are copied without a check, so an absent key leaves the field
				// null.
				user.qqweiboOpenId = loginActivity.resultParams.get("qqweibo_open_id");
				user.qqweiboExpiresIn = loginActivity.resultParams.get("qqweibo_expires_in");
				user.qqweiboOpenKey = loginActivity.resultParams.get("qqweibo_open_key");
				user.qqweiboRefreshToken = loginActivity.resultParams.get("qqweibo_refresh_token");
				user.qqweiboV2Token = loginActivity.resultParams.get("qqweibo_v2_token");

				// Every field is written, nulls and defaults included, so a value stored by an
				// earlier login is replaced or, for a null, removed.
				SharedPreferences.Editor editor = MiniApplication.preferences.edit();
				editor.putString("username", user.userName);
				editor.putInt("", user.uid);
				editor.putString("USER_KEY_VALUE_ID", userKey);
				editor.putString("userImg", user.userImg);

				editor.putString("gender", user.gender);
				editor.putString("mobile", user.mobile);
				editor.putString("email", user.email);
				editor.putInt("constellation", user.constellation);
				editor.putInt("age", user.age);
				editor.putString("year", user.year);
				editor.putString("month", user.month);
				editor.putString("day", user.day);
				editor.putString("sinaid", user.sinaId);
				editor.putString("sinatoken", user.sinaToken);
				editor.putString("sina_expires_in", user.sinaExpiresIn);
				editor.putString("qq_id", user.qqId);
				editor.putString("qq_token", user.qqToken);
				editor.putString("qq_token_secret", user.qqTokenSecret);
				editor.putString("qq_open_id", user.qqOpenId);
				editor.putString("qq_open_token", user.qqOpenToken);
				editor.putString("qq_open_expires_in", user.qqOpenExpiresIn);
				
				editor.putString("qqweibo_expires_in",user.qqweiboExpiresIn);
				editor.putString("qqweibo_open_id",user.qqweiboOpenId);
				editor.putString("qqweibo_open_key",user.qqweiboOpenKey);
				editor.putString("qqweibo_refresh_token",user.qqweiboRefreshToken);
				editor.putString("qqweibo_v2_token",user.qqweiboV2Token);
				// commit() writes synchronously, so the preferences are in place before
				// updateCurrentUser runs.
				editor.commit();

				MiniApplication.updateCurrentUser();
				// The activity closes only on an accepted reply; otherwise the user stays on the
				// login screen.
				loginActivity.finish();
			}

		} else if (TaskStatus.CANCELLED == status) {
		}
		// Reached for every status, so the dialog closes after success, rejection or cancellation.
		loginActivity.loadingDialog.dismiss();
	}
}
