package com.o2o.android.view;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * 查询关注状态的任务
 */
class StarStatusTask extends BackgroundTask {

	final ShopViewActivity activity;
	
	
	StarStatusTask(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
    private TaskStatus loadStarStatus() {
        try{
            // The fans status is always requested with user id 0.
            int userId = 0;
            activity.isFans = MiniApplication.api.followShop(userId, activity.sid); 
        }catch(Exception e){
            Log.e("ShopViewActivity", String.valueOf(e.getMessage()));
            return TaskStatus.CANCELLED;
        }
        
        return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        return loadStarStatus();
    }

}
