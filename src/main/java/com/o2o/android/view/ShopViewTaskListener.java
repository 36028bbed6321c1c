/*
 * Drives the shop page around the detail load: the loading dialog shows at start and closes at
 * completion, and progress values published by ShopInfoTask appear as toasts.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**
 * 商家详情页面监听器
 */
class ShopViewTaskListener extends EmptyTaskListener {
	final ShopViewActivity activity;
	
	ShopViewTaskListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public String getTag() {
		return "RetrieveTask";
	}
	
	
	@Override
	public void onTaskStart(BackgroundTask task) {
	    activity.loadingDialog.show();
    }
    
    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        activity.loadingDialog.dismiss();
        if(status == TaskStatus.OK)  {
        	// An OK status with null shopData leaves the page hidden and shows no message.
        	if (activity. shopData != null){
        		activity.displayScroll.setVisibility(View.VISIBLE);
	            activity.showShopData();
        	}
        } else {
            // Every non-OK status disables the info button for this page.
            activity.infoButton.setEnabled(false);
        }
    }
	
    @Override
    public void onTaskProgress(BackgroundTask task, Object value) {
        // Progress values must be Strings, as ShopInfoTask publishes them.
        Toast.makeText(activity, (String)value, 1000).show();
    }
}
