/*
 * Wraps a task with the shop page's loading dialog and, only when the task ends OK, opens
 * ShopUserVipActivity for the current sid; other statuses just close the dialog.
 */
package com.o2o.android.view;

import android.content.Intent;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**
 * 任务完成后打开商家会员页面的监听器
 */
class StarClickTaskListener extends EmptyTaskListener {
	final ShopViewActivity activity;
	
	StarClickTaskListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public String getTag() {
		return "starListener";
	}
	
	
	@Override
	public void onTaskStart(BackgroundTask task) {
	    activity.loadingDialog.show();
    }
    
    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        // Dismissed before the status check, so the dialog closes on failure too.
        activity.loadingDialog.dismiss();
        
        if(status == TaskStatus.OK)  {
        	Intent intent = new Intent(activity, ShopUserVipActivity.class);
			intent.putExtra("sid", activity.sid);
			activity.startActivity(intent);
        } 
    }

}
