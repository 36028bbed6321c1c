/*
 * Handles the end of a registration task on LoginActivity using the reply in
 * loginActivity.pendingParams. An accepted reply builds a UserMod, sets it as
 * MiniApplication.currentUser, saves its fields and the user key to shared preferences, puts the
 * key into the API session and closes the activity. CANCELLED or NOT_FOLLOWED_ERROR show a retry
 * message, and the loading dialog is dismissed afterwards.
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

class RegisterResultListener extends EmptyTaskListener {
	final LoginActivity loginActivity;
	RegisterResultListener(LoginActivity loginActivity){
		this.loginActivity = loginActivity;
	}
	@Override
	public String getTag() {
		return "starListener";
	}

	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			// Success needs errNum "1" and a present, non-empty key.
			String errNum = (String) loginActivity.pendingParams.get("errNum");
			String userKey = (String) loginActivity.pendingParams.get("userKey");

			if ("1".equals(errNum) && userKey != null && !userKey.equals("")) {
				UserMod user = new UserMod();
				user.userName = loginActivity.pendingParams.get("userName");
				// uid is parsed without a check, so a missing or non-numeric value throws out of
				// the handler.
				user.uid = Integer.parseInt(loginActivity.pendingParams.get("uid"));
				user.userImg = loginActivity.pendingParams.get("userImg");

				user.gender = loginActivity.pendingParams.get("gender");
				user.mobile = loginActivity.pendingParams.get("mobile");
				user.email = loginActivity.pendingParams.get("email");
				// constellation and age are parsed only when present; otherwise UserMod's defaults
				// are saved.
				if (loginActivity.pendingParams.get("constellation") != null)
					user.constellation = Integer.parseInt(loginActivity.pendingParams.get("constellation"));
				if (loginActivity.pendingParams.get("age") != null)
					user.age = Integer.parseInt(loginActivity.pendingParams.get("age"));
				MiniApplication.currentUser = user;

				// Uses the same preference keys that QqLoginResultListener writes, so the two must
				// stay in step.
				SharedPreferences.Editor editor = MiniApplication.preferences.edit();
				editor.putString("username", user.userName);
				editor.putInt("", user.uid);
				editor.putString("USER_KEY_VALUE_ID", userKey);
				editor.putString("userImg", user.userImg);

				editor.putString("gender", user.gender);
				editor.putString("mobile", user.mobile);
				editor.putInt("constellation", user.constellation);
				editor.putInt("age", user.age);
				editor.putString("email", user.email);
				editor.commit();

				Toast.makeText(loginActivity, "注册成功", 1000).show();
				Intent intent = new Intent(loginActivity, O2OActivity.class);
				MiniApplication.updateCurrentUser();

				// The user key is also put into the API session under its own name, apart from the
				// stored preference.
				MiniApplication.api.setSessionValue("XINGKE_USER_KEY_SEND",
						userKey);

				loginActivity.finish();

			}
			// This toast runs for every OK status, accepted or not, showing whatever errCode the
			// reply carries.
			Toast.makeText(loginActivity, loginActivity.pendingParams.get("errCode"), 1000).show();

		} else if (TaskStatus.CANCELLED == status
				|| TaskStatus.NOT_FOLLOWED_ERROR == status) {
			Toast.makeText(loginActivity,  "注册失败,请重试", 1000).show();
		}
		// Runs for every status, including FAILED and others that show no toast.
		loginActivity.loadingDialog.dismiss();
	}
}
