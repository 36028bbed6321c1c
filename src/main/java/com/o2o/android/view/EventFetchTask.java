/*
 * Loads one event in the background and stores it directly in activity.event. The event id comes
 * from the "eid" entry of the first params object. The user's position goes out as text, and the
 * static shopId is sent with it. On a data error or a bad number, the task publishes a short
 * message through publishProgress and returns CANCELLED, so only the OK path leaves a fetched
 * event behind.
 */
package com.o2o.android.view;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class EventFetchTask extends BackgroundTask {

	final EventViewActivity activity;
	
	EventFetchTask(EventViewActivity activity){
		this.activity = activity;
	}
	
	String message = "";
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		
		try{
			int evtId = params[0].getInt("eid");
			
			String lat = "";
			String lng = "";
			
			// Without a user, lat and lng stay empty strings and the request is made with no
			// position.
			if(activity.user!=null){
				lat = new StringBuilder(String.valueOf(activity.user.latitude)).toString();
				lng = new StringBuilder(String.valueOf(activity.user.longitude)).toString();
			}
			
			activity.event = MiniApplication.api.getEvent(evtId,lat,lng,EventViewActivity.shopId);

			return TaskStatus.OK;
			
		}catch (DataException exp) {
			message = "网络请求失败!";
			publishProgress(message);
			Log.e("EventViewActivity", String.valueOf(exp.getMessage()));

			return TaskStatus.CANCELLED;

		}catch (NumberFormatException nfe){
			message = "未知错误!";
			publishProgress(message);
			nfe.printStackTrace();
			return TaskStatus.CANCELLED;
					
		}
		
	}
    
}
