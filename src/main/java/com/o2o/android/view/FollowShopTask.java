package com.o2o.android.view;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Follows the shop; the reply, "Y" for a fan, goes to isFans.
 */
class FollowShopTask extends BackgroundTask {

	final ShopViewActivity activity;
	
	
	FollowShopTask(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
    private TaskStatus followShop() {
        try{
            // The shop is always followed with event id 0.
            int eventId = 0;
            activity.isFans = MiniApplication.api.followShop(eventId, activity.sid); 
        }catch(Exception e){
            Log.e("ShopViewActivity", String.valueOf(e.getMessage()));
            return TaskStatus.CANCELLED;
        }
        
        return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        return followShop();
    }

}
