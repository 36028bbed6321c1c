/*
 * Loads shop details by sid and pid into the activity's shopData. A DataException sets a fixed
 * error message, publishes it as progress, which ShopViewTaskListener shows as a toast, and
 * returns CANCELLED; other exceptions are not caught here.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * 商户详细信息的线程
 */
class ShopInfoTask extends BackgroundTask {
	final ShopViewActivity activity;
	 
	String errorMessage = "";
	
	ShopInfoTask(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        try{
        	activity.shopData = MiniApplication.api.getShopDetail(activity.sid, activity.pid);
        } catch (DataException ex) {
            errorMessage = "网络请求失败!";
            publishProgress(errorMessage);
            return TaskStatus.CANCELLED;
        }
        return TaskStatus.OK;
    }
}
