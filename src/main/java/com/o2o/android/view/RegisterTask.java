/*
 * Sends a registration request off the UI thread. It combines the user name, password, email and
 * sex from params[0] with the device phone number, last coordinates and IMEI, and leaves the reply
 * in activity.pendingParams.
 */
package com.o2o.android.view;

import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class RegisterTask extends BackgroundTask {

	final LoginActivity activity;

	RegisterTask(LoginActivity activity) {
		this.activity = activity;
	}

	/** 执行任务 **/
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams taskParams = params[0];
			String userName = taskParams.getString("username");
			String password = taskParams.getString("password");
			String email = taskParams.getString("email");
			String sex = taskParams.getString("sex");
			String mobile = "";
			// "phone" is the value of Context.TELEPHONY_SERVICE; without that service the mobile
			// number stays an empty string.
			TelephonyManager tManager = (TelephonyManager) activity.getSystemService("phone");
			if (tManager != null) {
				mobile = tManager.getLine1Number();
			}
			String lat = "";
			String lon = "";

			if (activity.user != null) {
				// With no user object, lat and lon are sent as empty strings.
				lat = String.valueOf(activity.user.latitude);
				lon = String.valueOf(activity.user.longitude);
			}

			String imei = activity.getImei();

			// 注册
			activity.pendingParams = MiniApplication.api.userRegister(userName, password, mobile, email, sex, lat, lon, imei);
			// A null or empty map returns NOT_FOLLOWED_ERROR; an exception, such as a missing
			// params[0], returns CANCELLED instead.
			if (activity.pendingParams == null || activity.pendingParams.size() == 0) {
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}

		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
