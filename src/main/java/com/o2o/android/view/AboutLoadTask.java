/*
 * Background task that fetches the about information through the shared api and writes it straight
 * into the owning AboutActivity's aboutData field, reporting only OK or FAILED as its status.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class AboutLoadTask extends BackgroundTask {

    final AboutActivity activity;

    AboutLoadTask(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * A DataException is printed and gives FAILED, so aboutData is not shown.
     */
    private TaskStatus loadAbout() {
        try {
        	// aboutData is overwritten only when the call returns; on an exception it keeps
        	// whatever value it had before.
        	activity.aboutData = MiniApplication.api.getAboutInfo();
        } catch (DataException e) {
            e.printStackTrace();
            return TaskStatus.FAILED;
        }
         return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        // The params are ignored because the load needs no input.
        return loadAbout();
    }
}
