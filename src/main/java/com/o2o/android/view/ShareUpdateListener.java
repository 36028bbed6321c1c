/*
 * Applies a confirmed share to EventViewActivity. On OK, it takes the new star count from
 * pendingParams' has_star, when present, and writes it to the event and the count text. It then
 * redraws the event image at screen width and half that height, with a lock mask based on starNum
 * and the count. Last, it shows shareSuccessText. Non-OK statuses do nothing.
 */
package com.o2o.android.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.BitmapUtils;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;

/**
 * 分享更新后台监听器
 */
class ShareUpdateListener extends EmptyTaskListener {

	final EventViewActivity activity;
	
	ShareUpdateListener(EventViewActivity activity){
		this.activity = activity;
	}
	
	public String getTag() {		
		return "";
	} 

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if(TaskStatus.OK == status){
			int oldStars = activity.event.nowNum;
    		// has_star is the star count after the share. When it is absent, oldStars keeps the
    		// current count and the shown count is left as it was.
    		if(StringUtils.isNotEmpty((String)activity.pendingParams.get("has_star"))){
    			// A non-numeric has_star throws NumberFormatException here.
    			oldStars = Integer.parseInt((String)activity.pendingParams.get("has_star"));
    			activity.event.nowNum = oldStars;
    			activity.nowNumText.setText(new StringBuilder(String.valueOf(oldStars)).toString());
    		}
    		
	    	// equals on shareImage throws if it is null. An empty string skips the image redraw
	    	// but still shows the toast.
	    	if(!activity.event.shareImage.equals("")){
    			// The bitmap comes from imageLoader, with activity.imageLoadListener passed along.
    			Bitmap temp =MiniApplication.imageLoader.loadImage(activity.event.shareImage,activity.imageLoadListener,0);
    			int screenWidth = MiniApplication.screenWidth;
    			// For example, a 1080-pixel screen width gives a 1080 by 540 target size.
    			int screenHeight = screenWidth/2;
    			temp = BitmapUtils.scaleBitmap(temp,screenWidth,screenHeight);
    			// The mask uses the updated count, so the image reflects the stars after this
    			// share.
    			temp = activity.applyLockMask(temp,activity.event.starNum,oldStars);
    			
    			activity.eventPic.setImageBitmap(temp);
    			Log.v("EventView","分享已更新" );
    		}
			Toast.makeText(activity, activity.shareSuccessText, 1000).show();
		}
	}
}
