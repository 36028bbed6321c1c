/*
 * Collects the inputs for a star exchange and sends them through MiniApplication.api.exchangeStar.
 * Those inputs are the form values from the first params object, the event id, the user's
 * position, the phone line number and the IMEI. The reply map is stored in activity.exchangeReply,
 * and ExchangeStarListener reads it once the task completes.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

import java.util.HashMap;

/**
 * Sends an exchange-star request and leaves the server reply in activity.exchangeReply for
 * ExchangeStarListener.
 */
class ExchangeStarTask extends BackgroundTask {

	final EventViewActivity activity;
	
	ExchangeStarTask(EventViewActivity activity){
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try{
			// Cleared first, so a failed run never leaves a reply from an earlier exchange for the
			// listener.
			activity.exchangeReply = null;
			TaskParams param = params[0];
			
			String password = param.getString("pass");
			String scores = param.getString("scores");
			String rep_content = param.getString("repText");
			String star_value= param.getString("star_value");
			int shopId = param.getInt("sid");
			
			// Requires activity.event to be loaded. A null event throws, and the catch below turns
			// that into CANCELLED.
			int eventId = activity.event.eventId;
		    
		    String lat = "";
		    String lng = "";
		    //location-latitude,location-longitude

		    if(activity.user!=null){
		    	lat = new StringBuilder(String.valueOf(activity.user.latitude)).toString();
		    	lng = new StringBuilder(String.valueOf(activity.user.longitude)).toString();
		    }
		    
		    String phone = "";
		    
		    TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                phone="";
            }else{
            	// getLine1Number can return null, and that value is passed on unchanged.
            	phone = telephonyManager.getLine1Number();
            }
		    
		    String imei = activity.getImei();
		    
			activity.exchangeReply = (HashMap<String, String>)MiniApplication.api.exchangeStar(password,scores, 
					rep_content, star_value, eventId, lat, lng, phone, imei,shopId);
			
			// A null or empty map becomes NOT_FOLLOWED_ERROR, for which the listener shows its
			// fixed error string.
			if(activity.exchangeReply == null || activity.exchangeReply.size() == 0 ){
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
			
		}catch(Exception exp){
			exp.printStackTrace();
			Log.e("EventViewActivity", String.valueOf(exp.getMessage()));

			// Any exception becomes CANCELLED, and exchangeReply then keeps the null set above.
			return TaskStatus.CANCELLED;

		}
		
		return TaskStatus.OK;
	}

}
