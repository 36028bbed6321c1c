/*
 * Background task that submits the feedback text stored under "edit_value" in its first parameter
 * and keeps the returned map in the activity's extraData. Each path publishes exactly one progress
 * message with the result text, then returns OK or FAILED.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

import java.util.HashMap;

/**提交反馈*/
class FeedBackTask extends BackgroundTask {

	final FeedBackActivity activity;
	/**
	 * Starts empty, so a null or empty response map publishes an empty message.
	 */
	String errorMessage = "";

    FeedBackTask(final FeedBackActivity activity) {
        this.activity = activity;
    }
    
    /**
     * errorMessage is published on every path. On an exception it is "请求失败" and FAILED is
     * returned.
     */
    private TaskStatus fetchResponse(final TaskParams params) {
        try {
            activity.extraData = (HashMap) MiniApplication.api.submitOpinion(params.getString("edit_value"));
            
            if (activity.extraData != null && activity.extraData.size() > 0) {
                // The server's errCode becomes the progress text; if the map lacks that key, the
                // text is null.
                errorMessage = (String) activity.extraData.get("errCode");
            }
            
		} catch (final DataException e) {
			e.printStackTrace();
			 errorMessage = "请求失败";
			publishProgress(errorMessage);
			return TaskStatus.FAILED;
		} catch (final Exception e) {
			e.printStackTrace();
			errorMessage = "请求失败";
			publishProgress(errorMessage);
			return TaskStatus.FAILED;
		}
        publishProgress(errorMessage);
        return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        // Only the first TaskParams is read; calling with none throws.
        return fetchResponse(params[0]);
    }
}
