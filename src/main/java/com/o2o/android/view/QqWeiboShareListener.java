package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;

/*
 * QQ微博分享监听器
 */
class QqWeiboShareListener extends EmptyTaskListener {

	final EventViewActivity activity;
	
	QqWeiboShareListener(EventViewActivity activity){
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

		// OK means the post went out. Its seqid (qqWeiboPostId) is reported with channel "3" and the
		// saved qq_id.
		if(TaskStatus.OK == status){

			String uid = MiniApplication.preferences.getString("qq_id", "");
			activity.submitShare(activity.qqWeiboPostId, "1", StringUtils.buildComment("3",activity.shareUrl), "3",uid);			
		}else if(TaskStatus.OAUTH_FAILED == status){
			// TencentWeiboShareTask returns OAUTH_FAILED when the reply's ret is "3", so the user
			// is asked to bind again.
			activity.showRebindDialog("腾讯微博授权时间过期,现在绑定?");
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
