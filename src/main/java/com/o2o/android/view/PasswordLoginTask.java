/*
 * Runs the password login off the UI thread for RegisterActivity. It takes username and password
 * from the first TaskParams, adds the device line number and the activity user's coordinates, and
 * stores the api reply in activity.formFields for PasswordLoginResultListener. A null or empty
 * reply gives NOT_FOLLOWED_ERROR, and any exception gives CANCELLED.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class PasswordLoginTask extends BackgroundTask {
     final RegisterActivity activity;

     PasswordLoginTask(RegisterActivity context) {
         activity = context;
     }

	@Override
	protected TaskStatus doInBackground(TaskParams... arg0) {
		try {
			// With no params passed, this index throws, and the catch turns that into CANCELLED.
			TaskParams param = arg0[0];
			String passport = param.getString("username");
			String password = param.getString("password");
			String mobile = "";
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE); 
			// getLine1Number may itself return null, and that value is passed on as mobile.
			if (tm != null) {
				mobile = tm.getLine1Number();
			}
			
			String latitude = "", longitude = "";
			
			if (activity.user != null) {
				latitude = activity.user.latitude + "";
				longitude = activity.user.longitude + "";
			}
			
			activity.formFields = MiniApplication.api.userLogin(passport,password,mobile,latitude,longitude);
	        		
			if(activity.formFields==null||activity.formFields.size()==0){
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
		} catch (Exception ex) {
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}
}
