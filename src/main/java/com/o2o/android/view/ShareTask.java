/*
 * Background task that logs a share with the server. It reads the open id, share type, text, weibo
 * type and weibo id from its first parameter and adds the user's position when one is known. It
 * then calls addShareLog with the static shop and event ids and keeps the response map in the
 * activity's pendingParams.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class ShareTask extends BackgroundTask {

    final EventViewActivity activity;

    ShareTask(final EventViewActivity activity) {
        this.activity = activity;
    }
    
    /**
     * lat and lng are sent as empty strings when the activity has no user. The response map is
     * kept in pendingParams.
     */
    private TaskStatus publishShare(final TaskParams params) {
    	try {
    		final String openid = params.getString("share_open_id");
    		final String share_type = params.getString("share_type");
    		final String reptext = params.getString("reptext");
    		final String shaweibotype = params.getString("shareweibotype");
    		final String weibo_id = params.getString("weibo_id");
    		String lat = "";
    		String lng = "";
    		// String concatenation turns the coordinates into text; a latitude of 31.2 is sent as
    		// "31.2".
    		if(activity.user != null) {
    			lat = activity.user.latitude+"";
        		lng = activity.user.longitude+"";
    		}
            activity.pendingParams = MiniApplication.api.addShareLog(reptext, lat, lng, weibo_id, openid, EventViewActivity.shopId, EventViewActivity.eventId+"", share_type, shaweibotype);
            // FAILED results only from a thrown exception; an err of "8" and any other reply both
            // give OK, so only pendingParams tells them apart.
            if ("8".equals(activity.pendingParams.get("err"))) {
                return TaskStatus.OK;
            }
		} catch (final DataException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		} catch (final Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}
		return TaskStatus.OK;
    	
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        // Only the first TaskParams is read; calling with none throws.
        return publishShare(params[0]);
    }
}
