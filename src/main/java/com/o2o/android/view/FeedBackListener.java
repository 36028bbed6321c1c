/*
 * Task listener for the feedback submission. It shows the activity's loading dialog when the task
 * starts, shows each progress message as a toast, and on completion hides the dialog and closes
 * the activity only if the status is OK.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

/**反馈提交任务侦听*/
class FeedBackListener extends EmptyTaskListener {

    final FeedBackActivity activity;

    FeedBackListener(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "FeedBackActivity";
    }

    @Override
    public void onTaskStart(final BackgroundTask task) {
        super.onTaskStart(task);
        activity.loadingDialog.show();
    }

    @Override
    public void onTaskComplete(final BackgroundTask task, final TaskStatus status) {
        activity.loadingDialog.dismiss();
        // On any other status the activity stays open; the failure text has already arrived
        // through onTaskProgress.
        if (TaskStatus.OK == status) {
        	activity.finish();
        }
    }

    @Override
    public void onTaskProgress(final BackgroundTask task, final Object message) {
    	// FeedBackTask publishes only strings, so this cast holds for its messages.
    	final String msg = (String) message;
    	Toast.makeText(activity, msg, 1000).show();
    }
}
