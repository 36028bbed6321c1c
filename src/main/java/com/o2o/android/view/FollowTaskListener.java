/*
 * Completion listener for following a shop: it does nothing at start and gives no message when the
 * status is not OK.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**
 * 关注商家的监听器任务
 */
class FollowTaskListener extends EmptyTaskListener {
	final ShopViewActivity activity;
	
	FollowTaskListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public String getTag() {
		// Returns an empty tag, unlike the other task listeners here, which return named tags.
		return "";
	}
	
	
    @Override
	public void onTaskStart(BackgroundTask task) {
    }
    
    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
       // The success toast is shown only once the follow is recorded.
       if (status == TaskStatus.OK) {
           Toast.makeText(activity, "关注成功", 1000).show();
       }
    }
}
