/*
 * Runs a login request off the UI thread using four task parameters plus device data: the line-1
 * phone number, the activity user's coordinates and the activity's IMEI. The reply map is stored
 * in the activity's params field, where the caller reads it after the task completes.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class BindLoginTask extends BackgroundTask {
	final BlogEventActivity activity;

	BindLoginTask(BlogEventActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams p = params[0];
			String username = p.getString("username");
			String password = p.getString("password");
			String sinaid = p.getString("sinaid");
			String expiresIn = p.getString("expiresIn");
			String mobilePhone = "";
			// If there is no telephony service, the phone number stays an empty string.
			TelephonyManager phoneMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (phoneMgr != null) {
				mobilePhone = phoneMgr.getLine1Number();
			}
			String lat = "";
			String lng = "";
			// Without a user, both coordinates are sent as empty strings.
			if (activity.user != null) {
				lat = activity.user.latitude + "";
				lng = activity.user.longitude + "";
			}
			String imei = activity.getImei();
			activity.params = MiniApplication.api
					.qqOpenLogin(username, password, mobilePhone, sinaid,
							lat, lng, imei, expiresIn);
			// A null or empty reply gives NOT_FOLLOWED_ERROR and any thrown exception gives
			// CANCELLED, so a caller can tell the two cases apart.
			if (activity.params == null || activity.params.size() == 0) {
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
			return TaskStatus.OK;
		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
	}
}
