/*
 * Turns the server reply of a UserLoginTask into the signed-in user. On OK it reads the owner's
 * result map. When the reply marks success, it copies the profile and linked account fields into a
 * UserMod, writes them all to shared preferences and refreshes the current user; otherwise it
 * shows the server's error code. userUpdated is set after any OK reply, whether the login
 * succeeded or not.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.UserMod;

class UserLoginListener extends EmptyTaskListener {
	/**
	 * The auth listener that started the task; its result field holds the reply map written by
	 * UserLoginTask.
	 */
	final BlogEventWeiboAuthListener owner;

	UserLoginListener(BlogEventWeiboAuthListener owner) {
		this.owner = owner;
	}

	@Override
	public String getTag() {
		return "starListener";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		// Only OK carries a reply; other statuses leave preferences and userUpdated untouched.
		if (status == TaskStatus.OK) {
			// For example, errNum "1" with userKey "abc" succeeds, while errNum "0", or a userKey
			// that is null or "", takes the error branch.
			String successFlag = (String) owner.result.get("errNum");
			String userKey = (String) owner.result.get("userKey");
			// Success needs errNum "1" and a present, non-empty userKey.
			if ("1".equals(successFlag) && userKey != null && !userKey.equals("")) {
				UserMod user = new UserMod();
				user.userName = (String) owner.result.get("userName");
				// uid is required: a missing or non-numeric value makes parseInt throw, so nothing
				// after this point is saved.
				user.uid = Integer
						.parseInt((String) owner.result.get("uid"));
				user.userImg = (String) owner.result.get("userImg");
				user.gender = (String) owner.result.get("gender");
				user.mobile = (String) owner.result.get("mobile");
				user.email = (String) owner.result.get("email");
				user.year = (String) owner.result.get("year");
				user.month = (String) owner.result.get("month");
				user.day = (String) owner.result.get("day");
				// Optional numeric fields are parsed only when present; when absent, the field
				// keeps the value UserMod starts with.
				if (owner.result.get("constellation") != null) {
					user.constellation = Integer.parseInt((String) owner.result
							.get("constellation"));
				}
				if (owner.result.get("age") != null) {
					user.age = Integer.parseInt((String) owner.result
							.get("age"));
				}
				// Each linked account field is copied only if its key is present, so an absent key
				// leaves the UserMod field as it was.
				if (owner.result.get("sinaid") != null) {
					user.sinaId = (String) owner.result.get("sinaid");
				}
				if (owner.result.get("sinatoken") != null) {
					user.sinaToken = (String) owner.result.get("sinatoken");
				}
				if (owner.result.get("sina_expires_in") != null) {
					user.sinaExpiresIn = (String) owner.result
							.get("sina_expires_in");
				}
				if (owner.result.get("qq_id") != null) {
					user.qqId = (String) owner.result.get("qq_id");
				}
				if (owner.result.get("qq_token") != null) {
					user.qqToken = (String) owner.result.get("qq_token");
				}
				if (owner.result.get("qq_token_secret") != null) {
					user.qqTokenSecret = (String) owner.result
							.get("qq_token_secret");
				}
				if (owner.result.get("qq_open_id") != null) {
					user.qqOpenId = (String) owner.result
							.get("qq_open_id");
				}
				if (owner.result.get("qq_open_token") != null) {
					user.qqOpenToken = (String) owner.result
							.get("qq_open_token");
				}
				if (owner.result.get("qq_open_expires_in") != null) {
					user.qqOpenExpiresIn = (String) owner.result
							.get("qq_open_expires_in");
				}
				// The qqweibo fields are copied without a presence check, so an absent key stores
				// null.
				user.qqweiboOpenId = (String) owner.result.get("qqweibo_open_id");
				user.qqweiboExpiresIn = (String) owner.result
						.get("qqweibo_expires_in");
				user.qqweiboOpenKey = (String) owner.result
						.get("qqweibo_open_key");
				user.qqweiboRefreshToken = (String) owner.result
						.get("qqweibo_refresh_token");
				user.qqweiboV2Token = (String) owner.result
						.get("qqweibo_v2_token");
				// Every field is written, including null strings; putString with a null value
				// drops that key, which clears any earlier value.
				SharedPreferences.Editor prefs = MiniApplication.preferences.edit();
				prefs.putString("username", user.userName);
				prefs.putInt("", user.uid);
				prefs.putString("USER_KEY_VALUE_ID", userKey);
				prefs.putString("userImg", user.userImg);
				prefs.putString("gender", user.gender);
				prefs.putString("mobile", user.mobile);
				prefs.putString("email", user.email);
				prefs.putInt("constellation", user.constellation);
				prefs.putInt("age", user.age);
				prefs.putString("year", user.year);
				prefs.putString("month", user.month);
				prefs.putString("day", user.day);
				prefs.putString("sinaid", user.sinaId);
				prefs.putString("sinatoken", user.sinaToken);
				prefs.putString("sina_expires_in", user.sinaExpiresIn);
				prefs.putString("qq_id", user.qqId);
				prefs.putString("qq_token", user.qqToken);
				prefs.putString("qq_token_secret", user.qqTokenSecret);
				prefs.putString("qq_open_id", user.qqOpenId);
				prefs.putString("qq_open_token", user.qqOpenToken);
				prefs.putString("qq_open_expires_in", user.qqOpenExpiresIn);
				prefs.putString("qqweibo_expires_in", user.qqweiboExpiresIn);
				prefs.putString("qqweibo_open_id", user.qqweiboOpenId);
				prefs.putString("qqweibo_open_key", user.qqweiboOpenKey);
				prefs.putString("qqweibo_refresh_token", user.qqweiboRefreshToken);
				prefs.putString("qqweibo_v2_token", user.qqweiboV2Token);
				// The commit must come before updateCurrentUser so it reads the new values.
				prefs.commit();
				MiniApplication.updateCurrentUser();
				Toast.makeText(owner.activity, "绑定成功", 1000).show();
			} else {
				// A failed reply shows errCode when present, otherwise a fixed wrong-credentials
				// message.
				String code = "用户名密码错误";
				if (owner.result.get("errCode") != null) {
					code = (String) owner.result.get("errCode");
				}
				Toast.makeText(owner.activity, code, 1000).show();
			}
			// Set for every OK reply, including rejected logins.
			MiniApplication.userUpdated = true;
		} else if (status == TaskStatus.CANCELLED) {

		}
	}
}
