package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;

/**
 * 新浪微博分享监听器
 */
class SinaShareListener extends EmptyTaskListener {

	final EventViewActivity activity;
	
	SinaShareListener(EventViewActivity activity){
		this.activity = activity;
	}
	
	public String getTag() {		
		return null;
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		Toast.makeText(activity, "分享中...", 2000).show();
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {

		// OK means the post went out. Its id (sinaPostId) is reported with channel "2" and the
		// saved Sina uid.
		if(TaskStatus.OK == status){

			String uid = MiniApplication.preferences.getString("sinaid", "");
			activity.submitShare(activity.sinaPostId, "1", StringUtils.buildComment("2",activity.shareUrl), "2",uid);			
		}else if(TaskStatus.FAILED == status){
			// SinaShareTask returns FAILED when the grant has expired, so the user is asked to
			// bind again.
			activity.showRebindDialog("新浪微博授权时间过期,现在绑定?");
		}else{
			// Any other status is a failed share and shows only a toast.
			Toast.makeText(activity, R.string.errcode_unknown, 1000).show();
		}
	
	}
		
	@Override
	public void onTaskProgress(BackgroundTask task, Object data) {
		super.onTaskProgress(task, data);
	}
}
