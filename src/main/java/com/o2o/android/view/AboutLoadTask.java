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
     * A DataException is only printed, aboutData keeps its previous value and the status is OK
     * either way.
     */
    private TaskStatus loadConfig() {
        try {
        	activity.aboutData = MiniApplication.api.getAboutInfo();
        } catch (DataException e) {
            e.printStackTrace();
        }
         return TaskStatus.OK;
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... params) {
        return loadConfig();
    }
}
