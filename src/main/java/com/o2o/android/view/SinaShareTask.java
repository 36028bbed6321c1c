/*
 * Posts the event share to Sina Weibo in the background, as text only or with a picture when a
 * local image path for shareImage is found. The idstr of the new post is saved in
 * activity.sinaPostId. A WeiboException status from 21301 to 21319 zeroes the stored Sina expiry
 * and returns FAILED, which the share listener treats as a need to rebind. Other errors, including
 * a reply that is not JSON, return CANCELLED.
 */
package com.o2o.android.view;

import android.content.SharedPreferences.Editor;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.weibo.net.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

class SinaShareTask extends BackgroundTask {
	
	final EventViewActivity activity;
	
	SinaShareTask(EventViewActivity activity){
		this.activity = activity;
	} 

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try{	
			
			String response = "";
			
			String imagePath = StringUtils.getImagePath(activity,activity.event.shareImage);
			
			String shareContent = StringUtils.buildComment("2",activity.shareUrl);
			
		    // An empty path means no usable image, so the text-only update is used.
		    if("".equals(imagePath)){
		    	response = MiniApplication.weibo.update(MiniApplication.weibo, "星客", shareContent, "0", "0",activity);
		    }else{
		    	response = MiniApplication.weibo.updatePic(MiniApplication.weibo, "星客", shareContent, "0", "0",activity,imagePath);
		    }
		    
			try{
				JSONObject obj = new JSONObject(response);
				// sinaPostId is set only after a parsed reply; on CANCELLED it keeps any earlier
				// value.
				activity.sinaPostId = obj.getString("idstr");
			}catch (JSONException e) {
				e.printStackTrace();
				return TaskStatus.CANCELLED;
			}
			
		}catch(WeiboException e){
			int errorCode = e.getStatusCode();
			
			// Both bounds are exclusive, so 21301 through 21319 match and 21300 and 21320 fall
			// through to CANCELLED.
			if(errorCode>21300&&errorCode<21320){
				Editor editor = MiniApplication.preferences.edit();
				// Zeroing the stored expiry here means the saved Sina grant is written as expired
				// before FAILED is returned.
				editor.putString("sina_expires_in","0");
				editor.commit();
				
				//授权已过期,回调里面会提示重新绑定新浪微博
				return TaskStatus.FAILED;
			}
			
			e.printStackTrace();
			return TaskStatus.CANCELLED;
		}
		
		return TaskStatus.OK;
	}

}
