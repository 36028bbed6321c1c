/*
 * Records a share of the current shop: it reads share open id, share type, remark, weibo type and
 * weibo id from the first TaskParams, adds the user's coordinates, and stores the API reply in
 * productExtras. A DataException and any other exception both end as FAILED, so callers cannot
 * tell them apart by status.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * 分享任务类
 */
class ShopShareTask extends BackgroundTask {
	final ShopViewActivity activity;
	
	ShopShareTask(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	   private TaskStatus shareStar(TaskParams con) {
	        try {
	            String share_open_id = con.getString("share_open_id");
	            String share_type = con.getString("share_type");
	            String repText = con.getString("reptext");
	            String weibotype = con.getString("shareweibotype");
	            String weiboId = con.getString("weibo_id");
	           
	            String lat = "";
	            String lng = "";
	            // Without a user, empty coordinates are sent.
	            if (activity.user != null) {
	                lat = String.valueOf(activity.user.latitude);
	                lng = String.valueOf(activity.user.longitude);
	            }
	            // The argument between sid and share_type is always an empty string here.
	            activity.productExtras = MiniApplication.api.addShareLog( repText,
	                    lat, lng, weiboId, share_open_id, activity.sid, "", share_type,weibotype);
	        } catch (DataException e) {
	            e.printStackTrace();
	            return TaskStatus.FAILED;
	        } catch (Exception e) {
	            e.printStackTrace();
	            return TaskStatus.FAILED;
	        }
	        return TaskStatus.OK;
	    }

	    @Override
	    protected TaskStatus doInBackground(TaskParams... params) {
	        return shareStar(params[0]);
	    }
	}
