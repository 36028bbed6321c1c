/*
 * Collects the user name, password and sina id from params[0] and adds the device phone number,
 * last known coordinates and IMEI. It calls sinaUserLogin, and the returned status tells
 * SinaUserLoginResultListener whether owner.extras holds a usable reply.
 */
package com.o2o.android.view;

import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Runs the login request off the UI thread. It leaves the response in owner.extras for
 * SinaUserLoginResultListener.
 */
class SinaUserLoginTask extends BackgroundTask {

	final SinaAuthListener owner;

	SinaUserLoginTask(SinaAuthListener owner) {
		this.owner = owner;
	}

	/** 执行任务 **/
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams taskParams = params[0];
			String userName = taskParams.getString("username");
			String password = taskParams.getString("password");
			// The key "sinaid" holds the third-party id sent to the login API.
			String sinaid = taskParams.getString("sinaid");
			String mobile = "";
			// "phone" is the value of Context.TELEPHONY_SERVICE; without that service, mobile
			// stays an empty string.
			TelephonyManager tManager = (TelephonyManager) owner.loginActivity.getSystemService("phone");
			if (tManager != null) {
				mobile = tManager.getLine1Number();
			}
			String lat = "";
			String lon = "";

			// With no user object, lat and lon are sent as empty strings.
			if (owner.loginActivity.user != null) {
				lat = String.valueOf(owner.loginActivity.user.latitude);
				lon = String.valueOf(owner.loginActivity.user.longitude);
			}

			String imei = owner.loginActivity.getImei();

			// 登陆
			owner.extras = MiniApplication.api.sinaUserLogin(userName, password, mobile, sinaid, lat, lon, imei);
			// A null or empty map returns NOT_FOLLOWED_ERROR, a status the result listener neither
			// toasts nor acts on.
			if (owner.extras == null || owner.extras.size() == 0) {
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}

		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
