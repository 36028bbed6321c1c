/*
 * Finishes a prize check by reading activity.prizeReply, which PrizeTask fills. With OK and errNum
 * "8", it copies pizNum into exchangeNum and overNum into nowNum and refreshes the views. In every
 * case it closes the loading dialog and shows one toast.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**
 * Reads the reply map that the activity holds in prizeReply and reports the prize check result.
 */
class PrizeListener extends  EmptyTaskListener {

	final EventViewActivity activity;
	
	PrizeListener(EventViewActivity activity){
		this.activity = activity;
	}
	
	@Override
    public String getTag() {
	    return "doPrizeListener";
    }
	
	@Override 
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
    	String msg = "对奖错误";
    	// When the status is not OK, the fixed fallback message above is shown.
    	if(status==TaskStatus.OK){
    		String errorNum = (String) activity.prizeReply.get("errNum");
    		if(errorNum.equals("8")){
    			activity.event.exchangeNum = Integer.parseInt((String) activity.prizeReply.get("pizNum"));
    			activity.event.nowNum = Integer.parseInt((String) activity.prizeReply.get("overNum"));
    			activity.updateViews();
    		}
    		// errCode is shown whether or not errNum was "8".
    		msg = (String) activity.prizeReply.get("errCode");
    	}
    	
    	activity.loadingDialog.dismiss();
    	Toast.makeText(activity, msg, 1000).show();
		
    }

}
