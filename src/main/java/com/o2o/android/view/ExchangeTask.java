/*
 * Background task that submits a score exchange for the current shop and leaves the server reply
 * in the activity's shopExtras for ExchangeTaskListener to read. It reads password, scores and
 * remark from the first TaskParams, adds the user's coordinates, the phone line number and the
 * device id, and maps the outcome to a TaskStatus: OK, NOT_FOLLOWED_ERROR for a null or empty
 * reply, and CANCELLED on any exception.
 */
package com.o2o.android.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * 兑换积分任务
 */
class ExchangeTask extends BackgroundTask {
	final ShopViewActivity activity;
	
	
	ExchangeTask(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
    private TaskStatus exchangeScores(TaskParams con) {
        // Cleared first so that a failed call leaves null here rather than the previous exchange's
        // reply.
        activity.shopExtras = null;
        
        try{
            String password = con.getString("pass");
            // The scores string is kept on the activity as well as being sent.
            activity.tempText = con.getString("scores");
            String repText = con.getString("repText");
             
            String lat = "";
            String lng = "";
            
            // Without a user, empty lat and lng are sent.
            if(activity.user != null) {
                lat = (new StringBuilder(String.valueOf(activity.user.latitude))).toString();
                lng = (new StringBuilder(String.valueOf(activity.user.longitude))).toString();
            }
            
            TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            // An absent telephony service yields an empty number instead of a call on null.
            String mobileNumber = telephonyManager != null ? telephonyManager.getLine1Number() : "";
            String deviceId = activity.getImei();

            activity.shopExtras = MiniApplication.api.addShopScore(password, activity.tempText, repText, activity.sid,
                lat, lng, deviceId, activity.pid, mobileNumber);
            
            if (activity.shopExtras == null || activity.shopExtras.size() == 0) {
                return TaskStatus.NOT_FOLLOWED_ERROR;
            }
            
        }catch(Exception e){
            e.printStackTrace();
            Log.e("ShopViewActivity", String.valueOf(e.getMessage()));
            return TaskStatus.CANCELLED;
        }
        
        return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        // Only the first params entry is read; a call with no params throws.
        return exchangeScores(params[0]);
    }


}
