/*
 * Handles the end of the account-binding task for BlogEventActivity. On OK it reads the server
 * reply from activity.params, and when errNum is "1" with a non-empty userKey it copies the
 * profile and linked-account fields into a UserMod. It then writes them to the application
 * SharedPreferences, refreshes the current user, stores the key as a session value and shows a
 * success toast. A CANCELLED result shows a server-error toast, and every status ends by
 * dismissing the activity's loading dialog.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.UserMod;

class BindAccountListener extends EmptyTaskListener {
    /**
     * Source of the params map read on completion and of the loading dialog closed at the end.
     */
    final BlogEventActivity activity;

    BindAccountListener(BlogEventActivity context) {
        activity = context;
    }

    @Override
    public String getTag() {
        return "starListener";
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        // Only OK reads params; any other status goes straight to the final dismiss, with a toast
        // just for CANCELLED.
        if (status == TaskStatus.OK) {

    		String errNum = (String)activity.params.get("errNum");
    		String userKey = (String) activity.params.get("userKey"); 

    		// "1".equals tolerates a null errNum. Both tests must pass: errNum "1" without a
    		// usable key, or any other errNum, changes nothing but the dialog.
    		if ("1".equals(errNum) && userKey != null && !userKey.equals("")) {
		        // populate current user domain model instance from form values
		        UserMod user = new UserMod();

		        user.userName = (String) activity.params.get("userName");
	    		// set user id
	    		user.uid = Integer.parseInt((String) activity.params.get("uid"));

	    		user.userImg = (String) activity.params.get("userImg");
	    		user.gender = (String) activity.params.get("gender");
	    		user.mobile = (String) activity.params.get("mobile");
	    		user.email = (String) activity.params.get("email");

	    		user.year = (String) activity.params.get("year");
	    		user.month = (String) activity.params.get("month");
	    		user.day = (String) activity.params.get("day");

		        // Absent optional keys leave the UserMod field at its initial value, and that
		        // value is still written to preferences below.
		        if(activity.params.get("constellation")!=null){
		        	user.constellation = Integer.parseInt((String) activity.params.get("constellation"));
		        }
		        if(activity.params.get("age")!=null){
		        	user.age = Integer.parseInt((String) activity.params.get("age"));
		        }
		        if(activity.params.get("sinaid")!=null){
		        	user.sinaId = (String) activity.params.get("sinaid");
		        }
		        if(activity.params.get("sinatoken")!=null){
		        	user.sinaToken = (String) activity.params.get("sinatoken");
		        }
		        if(activity.params.get("sina_expires_in")!=null){
		        	user.sinaExpiresIn = (String) activity.params.get("sina_expires_in");
		        }
		        if(activity.params.get("qq_id")!=null){
		        	user.qqId = (String) activity.params.get("qq_id");
		        }
		        if(activity.params.get("qq_token")!=null){
		        	user.qqToken = (String) activity.params.get("qq_token");
		        }
		        if(activity.params.get("qq_token_secret")!=null){
		        	user.qqTokenSecret = (String) activity.params.get("qq_token_secret");
		        }
		        
		        if(activity.params.get("qq_open_id")!=null){
		        	user.qqOpenId = (String) activity.params.get("qq_open_id");
		        }
		        if(activity.params.get("qq_open_token")!=null){
		        	user.qqOpenToken = (String) activity.params.get("qq_open_token");
		        }
		        if(activity.params.get("qq_open_expires_in")!=null){
		        	user.qqOpenExpiresIn = (String) activity.params.get("qq_open_expires_in");
		        }

		        // The QQ Weibo values are read without a null check, so an absent key yields null
		        // here.
		        user.qqweiboOpenId = (String) activity.params.get("qqweibo_open_id");
		        user.qqweiboExpiresIn = (String) activity.params.get("qqweibo_expires_in");

		        user.qqweiboOpenKey = (String) activity.params.get("qqweibo_open_key");
		        user.qqweiboRefreshToken = (String) activity.params.get("qqweibo_refresh_token");
		        user.qqweiboV2Token = (String) activity.params.get("qqweibo_v2_token");

		        // All values go through one editor and are persisted together by the single
		        // commit. A putString with a null value removes that key, so a missing field
		        // clears any older stored value.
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

		        // commit is synchronous, so the new values are stored before updateCurrentUser
		        // runs.
		        editor.commit();
		        
    			// update current user data
        		MiniApplication.updateCurrentUser();
        		
        		Intent intent = new Intent(activity,O2OActivity.class);
        		// userUpdated is set before the user key is sent to the service.
        		MiniApplication.userUpdated =true;
    			MiniApplication.api.setSessionValue("XINGKE_USER_KEY_SEND", userKey);
	        	Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
    		}
		} else {
			// Statuses other than OK and CANCELLED show no message.
			if (status == TaskStatus.CANCELLED) {
				Toast.makeText(activity, "服务器错误", Toast.LENGTH_LONG).show();
			}
		}

		// Reached for every status, so the dialog closes whether binding succeeded, was rejected
		// or failed.
		activity.loadingDialog.dismiss();
    }

}
