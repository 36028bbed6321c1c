/*
 * Sends a prize claim through MiniApplication.api.exchangePrize. The claim carries the "pass" and
 * "text" values from the first params object, along with the event id, the user's position as
 * text, the phone line number and the IMEI. The reply map lands in activity.prizeReply for
 * PrizeListener. A null or empty reply gives NOT_FOLLOWED_ERROR, and any exception gives
 * CANCELLED.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

import java.util.HashMap;

/**
 * Sends the prize claim with the shop password and text, and stores the server map in
 * activity.prizeReply.
 */
class PrizeTask extends BackgroundTask{

	final EventViewActivity activity;
	
	PrizeTask(EventViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try{
			
			TaskParams param = params[0];
			
			String password = param.getString("pass");
			String content = param.getString("text");

			// Needs activity.event to be loaded; a null event ends in the catch below.
			int eventId = activity.event.eventId;
		    
		    String lat = "";
		    String lng = "";
		    //location-latitude,location-longitude

		    if(activity.user!=null){
		    	lat = String.valueOf(activity.user.latitude);
		    	lng = String.valueOf(activity.user.longitude);
		    }
		    
		    String phone = "";
		    
		    TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                phone="";
            }else{
            	// getLine1Number may return null, which is passed to the API as is.
            	phone = telephonyManager.getLine1Number();
            }
		    
		    String from = activity.getImei();
		    
			activity.prizeReply = (HashMap<String, String>)MiniApplication.api.exchangePrize(password, 
					content, eventId, lat, lng, phone, from);
			
			// PrizeListener only reads prizeReply on OK, so this status leaves the fallback
			// message in place.
			if(activity.prizeReply == null || activity.prizeReply.size() == 0 ){
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
		}catch (Exception exp) {
			// Any exception becomes CANCELLED without logging, and prizeReply is not reset.
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}

}
