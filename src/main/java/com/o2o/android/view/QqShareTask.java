/*
 * Posts the event share to QQ in the background with ShareHelper.addShare. The bundle carries a
 * fixed title, a per-call URL, the event's share image when one is set, and a comment built for
 * channel "1". The open id and token are reloaded from preferences into MiniApplication first. The
 * QQ result arrives later through QqShareCallback, which gets the same comment for submitShare.
 */
package com.o2o.android.view;

import android.os.Bundle;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.ShareHelper;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class QqShareTask extends BackgroundTask {

	final EventViewActivity activity;
	
	QqShareTask(EventViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		Bundle bundle = new Bundle();

    	String shareContent = StringUtils.buildComment("1",activity.shareUrl);
    	
    	bundle.putString("title", "星客");
    	// Appending the current time after "#" makes each share URL differ from the last.
    	bundle.putString("url", "http://www.starclub.example#"+System.currentTimeMillis());
		
    	// The images entry is added only when shareImage is non-empty.
    	if(StringUtils.isNotEmpty(activity.event.shareImage)){
    		bundle.putString("images",activity.event.shareImage);
    	}
		bundle.putString("comment", shareContent);
		
		// The static open id and token are reloaded from preferences on every run, so a rebind
		// takes effect on the next share.
		MiniApplication.qqOpenId = MiniApplication.preferences.getString("qq_open_id", "");
		MiniApplication.qqOpenToken = MiniApplication.preferences.getString("qq_open_token", "");
		
		ShareHelper.addShare(MiniApplication.qqOpenToken, 
				String.valueOf(MiniApplication.qqAppId), 
				MiniApplication.qqOpenId, bundle, new QqShareCallback(QqShareTask.this, shareContent));
		// OK only means the request was handed to ShareHelper; success or failure is reported
		// through the callback.
		return TaskStatus.OK;
	}

}
