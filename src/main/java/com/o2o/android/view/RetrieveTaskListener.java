/*
 * Reports the result of an event load on EventViewActivity. On OK with a loaded event, it shows
 * the scroll view and refreshes the screen. On OK with no event, it shows a not-found toast.
 * Progress data is shown as a toast, which is how EventFetchTask's error messages reach the user.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class RetrieveTaskListener extends EmptyTaskListener {

	final EventViewActivity activity;
	
	RetrieveTaskListener(EventViewActivity activity){
		this.activity = activity;
	}
	
	public String getTag() {		
		return "RetrieveTask";
	}
	
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		// Closed first, so the loading dialog goes away for every status, including non-OK ones
		// that show nothing else here.
		activity.loadingDialog.dismiss();
		if(status==TaskStatus.OK){
			if(activity.event!=null){
				activity.scrollView.setVisibility(View.VISIBLE); 
				activity.updateViews();
				activity.loadingDialog.dismiss();
			}else{
				Toast.makeText(activity, "活动未找到!", 1000).show();
			}
		}
	}
	
	@Override
	public void onTaskProgress(BackgroundTask task, Object data) {
		// The data is cast to String, so any task paired with this listener must publish only
		// strings.
		Toast.makeText(activity,(String)data, 1000).show();
	}
}
