/*
 * Performs the login request for BlogEventWeiboAuthListener on a background thread. It takes
 * username, password and sinaid from the task parameters and adds the line-1 phone number, the
 * activity user's coordinates and the IMEI. The reply map is written into the owner's result field
 * for UserLoginListener.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class UserLoginTask extends BackgroundTask {
	final BlogEventWeiboAuthListener owner;

	UserLoginTask(BlogEventWeiboAuthListener owner) {
		this.owner = owner;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams p = params[0];
			String username = p.getString("username");
			String password = p.getString("password");
			String sinaid = p.getString("sinaid");
			String mobilePhone = "";
			TelephonyManager phoneMgr = (TelephonyManager) owner.activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneMgr != null) {
				mobilePhone = phoneMgr.getLine1Number();
			}
			String lat = "";
			String lng = "";
			// Without a user, both coordinates are sent as empty strings.
			if (owner.activity.user != null) {
				lat = owner.activity.user.latitude + "";
				lng = owner.activity.user.longitude + "";
			}
			String imei = owner.activity.getImei();
			owner.result = MiniApplication.api.sinaUserLogin(username, password,
					mobilePhone, sinaid, lat, lng, imei);
			// A null or empty reply gives NOT_FOLLOWED_ERROR. Any exception, including one from
			// the phone or IMEI lookup, gives CANCELLED, which the listener ignores.
			if (owner.result == null || owner.result.size() == 0) {
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
	}
}
