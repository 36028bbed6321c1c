/*
 * Reads the reply map that SinaUserLoginTask leaves in owner.extras, so it must run only after
 * that task finishes. Success needs errNum "1" and a non-empty userKey. A failed check or a
 * CANCELLED result only shows a toast, and the activity stays open.
 */
package com.o2o.android.view;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.UserMod;

/**
 * Handles the end of SinaUserLoginTask. On a successful login it copies the response in
 * owner.extras into a UserMod, writes that to shared preferences, reloads the user and closes the
 * login screen.
 */
class SinaUserLoginResultListener extends EmptyTaskListener{
	/**
	 * owner supplies both the reply map (extras) and the login activity that is toasted on or
	 * finished.
	 */
	final SinaAuthListener owner;

	SinaUserLoginResultListener(SinaAuthListener owner) {
		this.owner = owner;
	}

	@Override
	public String getTag() {
		return "starListener";
	}

	/** 任务完成 **/
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus result) {
		// Only OK has a response to read. CANCELLED means SinaUserLoginTask threw. Other statuses,
		// such as NOT_FOLLOWED_ERROR, show nothing.
		if (result == TaskStatus.OK) {
			// Both values come from the same extras map that the task filled; an errNum other than
			// "1", or a null or empty userKey, leads to the error branch.
			String errNum = owner.extras.get("errNum");
			String userKey = owner.extras.get("userKey");

			// 成功登录
			if ("1".equals(errNum) && userKey != null && !userKey.equals("")) {

				// 将用户数据写入UserMod
				UserMod userVo = new UserMod();
				userVo.userName = owner.extras.get("userName");
				// uid must be present and numeric: a null or non-numeric value makes
				// Integer.parseInt throw NumberFormatException out of this callback, before
				// anything is saved.
				userVo.uid = Integer.parseInt(owner.extras.get("uid"));
				userVo.userImg = owner.extras.get("userImg");
				userVo.gender = owner.extras.get("gender");
				userVo.mobile = owner.extras.get("mobile");
				userVo.email = owner.extras.get("email");
				userVo.year = owner.extras.get("year");
				userVo.month = owner.extras.get("month");
				userVo.day = owner.extras.get("day");
				// constellation and age are parsed only when present; when absent they keep
				// UserMod's initial value, which is still written to preferences below.
				if (owner.extras.get("constellation") != null) {
					userVo.constellation = Integer.parseInt(owner.extras.get("constellation"));
				}
				if (owner.extras.get("age") != null) {
					userVo.age = Integer.parseInt(owner.extras.get("age"));

				}
				// 其他第三方id
				if (owner.extras.get("sinaid") != null) {
					userVo.sinaId = owner.extras.get("sinaid");
				}
				if (owner.extras.get("sinatoken") != null) {
					userVo.sinaToken = owner.extras.get("sinatoken");
				}
				if (owner.extras.get("sina_expires_in") != null) {
					userVo.sinaExpiresIn = owner.extras.get("sina_expires_in");
				}
				if (owner.extras.get("qq_id") != null) {
					userVo.qqId = owner.extras.get("qq_id");
				}
				if (owner.extras.get("qq_token") != null) {
					userVo.qqToken = owner.extras.get("qq_token");
				}
				if (owner.extras.get("qq_token_secret") != null) {
					userVo.qqTokenSecret = owner.extras.get("qq_token_secret");
				}
				if (owner.extras.get("qq_open_id") != null) {
					userVo.qqOpenId = owner.extras.get("qq_open_id");
				}
				if (owner.extras.get("qq_open_token") != null) {
					userVo.qqOpenToken = owner.extras.get("qq_open_token");
				}
				if (owner.extras.get("qq_open_expires_in") != null) {
					userVo.qqOpenExpiresIn = owner.extras.get("qq_open_expires_in");
				}
				userVo.qqweiboOpenId = owner.extras.get("qqweibo_open_id");
				userVo.qqweiboExpiresIn = owner.extras.get("qqweibo_expires_in");
				userVo.qqweiboOpenKey = owner.extras.get("qqweibo_open_key");
				userVo.qqweiboRefreshToken = owner.extras.get("qqweibo_refresh_token");
				userVo.qqweiboV2Token = owner.extras.get("qqweibo_v2_token");
				// 将用户数据写入配置文件
				SharedPreferences.Editor edit = MiniApplication.preferences.edit();
				edit.putString("username", userVo.userName);
				edit.putInt("", userVo.uid);
				// userKey is stored as read from the reply, not from UserMod, which has no field
				// for it.
				edit.putString("USER_KEY_VALUE_ID", userKey);
				edit.putString("userImg", userVo.userImg);
				edit.putString("gender", userVo.gender);
				edit.putString("mobile", userVo.mobile);
				edit.putString("email", userVo.email);
				edit.putInt("constellation", userVo.constellation);
				edit.putInt("age", userVo.age);
				edit.putString("year", userVo.year);
				edit.putString("month", userVo.month);
				edit.putString("day", userVo.day);
				edit.putString("sinaid", userVo.sinaId);
				edit.putString("sinatoken", userVo.sinaToken);
				edit.putString("sina_expires_in", userVo.sinaExpiresIn);
				edit.putString("qq_id", userVo.qqId);
				edit.putString("qq_token", userVo.qqToken);
				edit.putString("qq_token_secret", userVo.qqTokenSecret);
				edit.putString("qq_open_id", userVo.qqOpenId);
				edit.putString("qq_open_token", userVo.qqOpenToken);
				edit.putString("qq_open_expires_in", userVo.qqOpenExpiresIn);
				edit.putString("qqweibo_expires_in", userVo.qqweiboExpiresIn);
				edit.putString("qqweibo_open_id", userVo.qqweiboOpenId);
				edit.putString("qqweibo_open_key", userVo.qqweiboOpenKey);
				edit.putString("qqweibo_refresh_token", userVo.qqweiboRefreshToken);
				edit.putString("qqweibo_v2_token", userVo.qqweiboV2Token);
				// 提交数据
				edit.commit();
				// commit() above is synchronous, so the new values are already stored when this
				// call runs.
				MiniApplication.updateCurrentUser();

				// Only the success path finishes the login screen; every failure leaves it open
				// for another attempt.
				owner.loginActivity.finish();
				
			} else {
				// 用户名密码错误
				String errMsg = owner.extras.get("errCode") != null ? owner.extras.get("errCode") : "用户名密码错误";
				Toast.makeText(owner.loginActivity, errMsg, 1000).show();
			}
		} else if (result == TaskStatus.CANCELLED) {
			// CANCELLED comes from an exception inside SinaUserLoginTask.
			Toast.makeText(owner.loginActivity, "登录失败", 1000).show();
		}
	}

}
