/*
 * Gathers the user name, password, open id and expiry from params[0], adds the device phone
 * number, last coordinates and IMEI, and calls qqOpenLogin. A null or empty reply returns
 * NOT_FOLLOWED_ERROR. Any exception, including a missing params[0], returns CANCELLED.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Logs in with a QQ open id off the UI thread. It stores the response in activity.resultParams.
 */
class QqLoginTask extends BackgroundTask {

	final LoginActivity activity;

	QqLoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	/** 执行任务 **/
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams taskParams = params[0];
			String userName = taskParams.getString("username");
			String password = taskParams.getString("password");
			// The open id is read under the key "sinaid", so callers must store it there.
			String openId = taskParams.getString("sinaid");
			String expiresIn = taskParams.getString("expiresIn");
			String mobile = "";
			// Without the telephony service, mobile stays "".
			TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager != null) {
				// Any value this returns, including null, is sent unchanged as the mobile
				// argument.
				mobile = tManager.getLine1Number();
			}
			String lat = "";
			String lon = "";

			if (activity.user != null) {
				// Coordinates are sent as Java double text, e.g. 31.2 gives "31.2". With no user,
				// both stay empty strings.
				lat = new StringBuilder().append(activity.user.latitude).toString();
				lon = new StringBuilder().append(activity.user.longitude).toString();
			}

			// The IMEI comes from the activity, so this task needs a live LoginActivity.
			String imei = activity.getImei();
			
			// 使用QQ登陆
			activity.resultParams = MiniApplication.api.qqOpenLogin(userName, password, mobile, openId, lat, lon, imei, expiresIn);
			if (activity.resultParams == null || activity.resultParams.size() == 0) {
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}

		} catch (Exception e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
