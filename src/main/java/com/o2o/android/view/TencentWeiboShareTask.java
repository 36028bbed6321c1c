package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.tencent.weibo.api.TAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to Tencent Weibo and maps the reply's ret code to a TaskStatus.
 */
class TencentWeiboShareTask extends BackgroundTask {

	final EventViewActivity activity;
	
	TencentWeiboShareTask(EventViewActivity activity){
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		String response = "";
		TAPI tAPI = new TAPI("2.a");

		String imagePath = StringUtils.getImagePath(activity,activity.event.shareImage);
		String shareContent = StringUtils.buildComment("3",activity.shareUrl);
		
		// With no local image, shareUrl is posted as text. Otherwise shareContent is posted with
		// the image.
		if("".equals(imagePath)){
			try {
				 response = tAPI.add(MiniApplication.tencentOAuth,"json", 
						 activity.shareUrl,"127.0.0.1");
			} catch (Exception e) {
				e.printStackTrace();
				// A failed call leaves response empty, which falls through to CANCELLED below.
				response="";
			}
			tAPI.shutdownConnection();
		}else{
			
			try {
				response = tAPI.addPic(MiniApplication.tencentOAuth,"json", 
						shareContent,"127.0.0.1",imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tAPI.shutdownConnection();
		}
		
		
		if(StringUtils.isNotEmpty(response)){
			try {
				JSONObject obj = new JSONObject(response);
				String respCode = obj.getString("ret");
				// ret "0" saves seqid as the post id for submitShare, and "3" means the grant
				// expired. Other ret values fall through to CANCELLED.
				if("0".equals(respCode)){
					activity.qqWeiboPostId = obj.getString("seqid");
					return TaskStatus.OK;
				}else if("3".equals(respCode)){
					return TaskStatus.OAUTH_FAILED;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return TaskStatus.CANCELLED;					
			}
			
		}
		
		// Reached for an empty reply (a failed call) or an unrecognised ret.
		return TaskStatus.CANCELLED;
	}

}
