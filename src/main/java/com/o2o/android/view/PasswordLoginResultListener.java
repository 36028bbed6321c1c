/*
 * Handles the end of PasswordLoginTask for RegisterActivity. The task leaves the login reply in
 * activity.formFields and returns OK only for a non-empty map, NOT_FOLLOWED_ERROR for a null or
 * empty one and CANCELLED on an exception. This listener closes the loading dialog first. On
 * success (errNum "1" plus a non-empty userKey) it saves the returned profile and linked-account
 * fields to SharedPreferences, refreshes the current user and finishes the activity with
 * RESULT_OK. A rejected login shows the server's errCode or a default wrong-credentials text, and
 * a failed request shows a retry message.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.UserMod;

class PasswordLoginResultListener extends EmptyTaskListener {
	final RegisterActivity activity;

	PasswordLoginResultListener(RegisterActivity context) {
		activity = context;
	}

    @Override
    public String getTag() {
        return "starListener";
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
    	// Dismissed before any parsing, so the dialog closes even if a parse below throws.
    	activity.loadingDialog.dismiss();
        if (status == TaskStatus.OK) {
    		// OK arrives only with a non-empty map, but errNum and userKey can still be absent.
    		String errNum = (String)activity.formFields.get("errNum");
    		String userKey = (String) activity.formFields.get("userKey"); 

    		// "1".equals tolerates a null errNum. A reply with errNum "1" but a missing or empty
    		// userKey falls to the error toast below.
    		if ("1".equals(errNum) && userKey != null && !userKey.equals("")) {
		        // populate current user domain model instance from form values
		        UserMod user = new UserMod();

		        user.userName = (String) activity.formFields.get("userName");
	    		// set user id
	    		user.uid = Integer.parseInt((String) activity.formFields.get("uid"));

	    		user.userImg = (String) activity.formFields.get("userImg");
	    		user.gender = (String) activity.formFields.get("gender");
	    		user.mobile = (String) activity.formFields.get("mobile");
	    		user.email = (String) activity.formFields.get("email");

	    		user.year = (String) activity.formFields.get("year");
	    		user.month = (String) activity.formFields.get("month");
	    		user.day = (String) activity.formFields.get("day");

		        // Absent optional keys leave the UserMod field at its initial value, which is
		        // still written to preferences.
		        if(activity.formFields.get("constellation")!=null){
		        	user.constellation = Integer.parseInt((String) activity.formFields.get("constellation"));
		        }
		        if(activity.formFields.get("age")!=null){
		        	user.age = Integer.parseInt((String) activity.formFields.get("age"));
		        }
		        if(activity.formFields.get("sinaid")!=null){
		        	user.sinaId = (String) activity.formFields.get("sinaid");
		        }
		        if(activity.formFields.get("sinatoken")!=null){
		        	user.sinaToken = (String) activity.formFields.get("sinatoken");
		        }
		        if(activity.formFields.get("sina_expires_in")!=null){
		        	user.sinaExpiresIn = (String) activity.formFields.get("sina_expires_in");
		        }
		        if(activity.formFields.get("qq_id")!=null){
		        	user.qqId = (String) activity.formFields.get("qq_id");
		        }
		        if(activity.formFields.get("qq_token")!=null){
		        	user.qqToken = (String) activity.formFields.get("qq_token");
		        }
		        if(activity.formFields.get("qq_token_secret")!=null){
		        	user.qqTokenSecret = (String) activity.formFields.get("qq_token_secret");
		        }
		        
		        if(activity.formFields.get("qq_open_id")!=null){
		        	user.qqOpenId = (String) activity.formFields.get("qq_open_id");
		        }
		        if(activity.formFields.get("qq_open_token")!=null){
		        	user.qqOpenToken = (String) activity.formFields.get("qq_open_token");
		        }
		        if(activity.formFields.get("qq_open_expires_in")!=null){
		        	user.qqOpenExpiresIn = (String) activity.formFields.get("qq_open_expires_in");
		        }

		        // The QQ Weibo values are read without a null check, so an absent key yields null.
		        user.qqweiboOpenId = (String) activity.formFields.get("qqweibo_open_id");
		        user.qqweiboExpiresIn = (String) activity.formFields.get("qqweibo_expires_in");

		        user.qqweiboOpenKey = (String) activity.formFields.get("qqweibo_open_key");
		        user.qqweiboRefreshToken = (String) activity.formFields.get("qqweibo_refresh_token");
		        user.qqweiboV2Token = (String) activity.formFields.get("qqweibo_v2_token");

		        // One editor and one commit store all fields together. A putString with a null
		        // value removes that key, so a missing field clears an older stored value.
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

		        editor.putString("qqweibo_expires_in", user.qqweiboExpiresIn);
		        editor.putString("qqweibo_open_id", user.qqweiboOpenId);
		        editor.putString("qqweibo_open_key", user.qqweiboOpenKey);
		        editor.putString("qqweibo_refresh_token", user.qqweiboRefreshToken);
		        editor.putString("qqweibo_v2_token", user.qqweiboV2Token);

		        editor.commit();
		        
    			// update current user data
        		MiniApplication.updateCurrentUser();

				// Finishes with RESULT_OK and no data intent; the login details reach the rest of
				// the app only through the committed preferences and updateCurrentUser.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
    		} else {
    			// Default text, used when the reply has no errCode. For example, errNum "0"
    			// without errCode shows this, while a server errCode replaces it.
    			String errCode="用户名密码错误";
				if(activity.formFields.get("errCode")!=null){
					errCode = (String) activity.formFields.get("errCode");
				}
				
				Toast.makeText(activity, errCode, 1000).show();
    		}
		} else if(TaskStatus.CANCELLED == status||TaskStatus.NOT_FOLLOWED_ERROR==status) {
			Toast.makeText(activity, "登录失败,请重试" , 1000).show();
		}
    }
}
