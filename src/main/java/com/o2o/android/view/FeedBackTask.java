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
	String errorMessage = "";

    FeedBackTask(final FeedBackActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Only the success path publishes errorMessage. On an exception it is set and FAILED is
     * returned, but nothing is sent to the listener.
     */
    private TaskStatus fetchResponse(final TaskParams params) {
        try {
            activity.extraData = (HashMap) MiniApplication.api.submitOpinion(params.getString("edit_value"));
            
            if (activity.extraData != null || activity.extraData.size() > 0) {
                errorMessage = (String) activity.extraData.get("errCode");
            }
            
		} catch (final DataException e) {
			e.printStackTrace();
			 errorMessage = "请求失败";
			return TaskStatus.FAILED;
		} catch (final Exception e) {
			e.printStackTrace();
			errorMessage = "请求失败";
			return TaskStatus.FAILED;
		}
        publishProgress(errorMessage);
        return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        return fetchResponse(params[0]);
    }
}
