/*
 * Reacts to QqWeiboLoginTask on the UI thread. On a successful reply it copies the user fields
 * from the owner's resultParams into a UserMod, writes them to the default preferences, reloads
 * MiniApplication's signed-in user and closes the login activity; otherwise it toasts the server's
 * error. The loading dialog is dismissed after every completion.
 */
package com.o2o.android.core;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.mod.UserMod;

class QqWeiboLoginListener extends EmptyTaskListener {
	
	final QqWeiboLogin owner;


	QqWeiboLoginListener(QqWeiboLogin login) {
		owner = login;
	}

	@Override
	public String getTag() {
		return "starListener";
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		// The toast text is chosen by loginType, as it is at completion.
		if("login".equals(owner.loginType)) {
			Toast.makeText(owner.activity, "", 1000).show();
		} else {
			Toast.makeText(owner.activity, "", 1000).show();
		}
	}

	@Override
	public void onTaskComplete(BackgroundTask task,
			TaskStatus status) {
		// Only OK reads the reply; the task returns OK only after it has assigned resultParams.
		if (status == TaskStatus.OK) {
				
			String errNum = (String) owner.resultParams.get("errNum");
			
			String userKey = (String) owner.resultParams.get("userKey");
			
			// Success needs errNum exactly "1" and a non-empty userKey; anything else goes to the
			// error branch.
			if ("1".equals(errNum) && userKey != null && !userKey.equals("")) {
				UserMod item = new UserMod();
				item.userName = (String) owner.resultParams.get("userName");
				// uid is parsed without a check, so the reply must carry it as a numeric string or
				// parseInt throws NumberFormatException.
				item.uid = Integer.parseInt((String) owner.resultParams.get("uid"));
				item.userImg = (String) owner.resultParams.get("userImg");
				item.gender = (String) owner.resultParams.get("gender");
				item.mobile = (String) owner.resultParams.get("mobile");
				
				item.email = (String) owner.resultParams.get("email");
				item.year = (String) owner.resultParams.get("year");
				item.month = (String) owner.resultParams.get("month");
				item.day = (String) owner.resultParams.get("day");
				
				
				// constellation and age are parsed only when present; otherwise they stay 0 and
				// are stored as 0.
				if(owner.resultParams.get("constellation") != null) {
					item.constellation = Integer.parseInt((String) owner.resultParams.get("constellation"));
				}
				
				if(owner.resultParams.get("age") != null) {
					item.age = Integer.parseInt((String) owner.resultParams.get("age")); 
				}

				
				// Sina and QQ fields are copied only when present; the qqweibo fields below are
				// copied as they are, null included.
				if(owner.resultParams.get("sinaid") != null) {
					item.sinaId = (String) owner.resultParams.get("sinaid"); 
				}  
				
				if(owner.resultParams.get("sinatoken") != null) {
					item.sinaToken = (String) owner.resultParams.get("sinatoken");	  
				}
				
				if(owner.resultParams.get("sina_expires_in") != null) {
					item.sinaExpiresIn = (String) owner.resultParams.get("sina_expires_in");
				}
				
				if(owner.resultParams.get("qq_id") != null) {
					item.qqId = (String) owner.resultParams.get("qq_id");
				}

				
				if(owner.resultParams.get("qq_token") != null) {
					item.qqToken = (String) owner.resultParams.get("qq_token");
				}
				
				if(owner.resultParams.get("qq_token_secret") != null) {
					item.qqTokenSecret = (String) owner.resultParams.get("qq_token_secret");
				}
				
				
				if(owner.resultParams.get("qq_open_id") != null) {
					item.qqOpenId = (String) owner.resultParams.get("qq_open_id");
				}
				
				if(owner.resultParams.get("qq_open_token") != null) {
					item.qqOpenToken = (String) owner.resultParams.get("qq_open_token");
				}
				
				if(owner.resultParams.get("qq_open_expires_in") != null) {
					item.qqOpenExpiresIn = (String) owner.resultParams.get("qq_open_expires_in");
				}

				item.qqweiboOpenId = (String) owner.resultParams.get("qqweibo_open_id");
				item.qqweiboExpiresIn = (String) owner.resultParams.get("qqweibo_expires_in");
				item.qqweiboOpenKey = (String) owner.resultParams.get("qqweibo_open_key");
				item.qqweiboRefreshToken = (String) owner.resultParams.get("qqweibo_refresh_token");
				item.qqweiboV2Token = (String) owner.resultParams.get("qqweibo_v2_token");
				
				SharedPreferences.Editor ed = MiniApplication.preferences.edit();
				ed.putString("username", item.userName);
				ed.putInt("", item.uid);
				// USER_KEY_VALUE_ID is the key updateCurrentUser checks; a non-empty value here
				// makes isLogin true.
				ed.putString("USER_KEY_VALUE_ID", userKey);
				ed.putString("userImg", item.userImg);
				 
				ed.putString("gender", item.gender);
				ed.putString("mobile", item.mobile);
				
				ed.putString("email", item.email);
				
				ed.putInt("constellation", item.constellation);
				ed.putInt("age", item.age);
				ed.putString("year", item.year);
				ed.putString("month", item.month);
				ed.putString("day", item.day);				
				
				
				ed.putString("sinaid", item.sinaId);
				ed.putString("sinatoken", item.sinaToken);
				ed.putString("sina_expires_in", item.sinaExpiresIn);
				ed.putString("qq_id", item.qqId);

				
				ed.putString("qq_token",item.qqToken);
				ed.putString("qq_token_secret", item.qqTokenSecret);

				
				ed.putString("qq_open_id", item.qqOpenId);
				ed.putString("qq_open_token", item.qqOpenToken);
				ed.putString("qq_open_expires_in", item.qqOpenExpiresIn);
				
				ed.putString("qqweibo_expires_in", item.qqweiboExpiresIn);
				ed.putString("qqweibo_open_id", item.qqweiboOpenId);
				ed.putString("qqweibo_open_key", item.qqweiboOpenKey);
				ed.putString("qqweibo_refresh_token", item.qqweiboRefreshToken);
				
				ed.putString("qqweibo_v2_token", item.qqweiboV2Token);
				// commit must finish before updateCurrentUser, which reads these keys back from
				// the same preferences.
				ed.commit();
				MiniApplication.updateCurrentUser();
				
				// The login screen ends only after the user is stored and reloaded.
				owner.activity.finish();
				if("login".equals(owner.loginType)) {
					Toast.makeText(owner.activity, "", 1000).show();
				} else {
					Toast.makeText(owner.activity, "", 1000).show();
				}
								
			} else {
				String errorMsg;
				// errCode becomes the toast text when present; otherwise a fixed
				// wrong-username-or-password text is shown.
				if (owner.resultParams.get("errCode") != null) {
					errorMsg = (String) owner.resultParams.get("errCode");
				} else {
					errorMsg = "用户名密码错误";
				}

				Toast.makeText(owner.activity, errorMsg, 1000).show();
			}
		} else if (TaskStatus.CANCELLED == status || TaskStatus.NOT_FOLLOWED_ERROR == status) {
			// Other statuses, such as FAILED, show no toast.
			Toast.makeText(owner.activity, "", 1000).show();
		}

		// Runs on every path, including OK with an error reply.
		owner.dialog.dismiss();
	}

	
}
