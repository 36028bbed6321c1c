package com.o2o.android.view;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Fetches version info into versionInfo for VersionCheckListener.
 */
class VersionLoadTask extends BackgroundTask {
    final ScHeaderActivity activity;

    VersionLoadTask(ScHeaderActivity context) {
        activity = context;
    }

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			// Without an update checker, version 0 is sent.
			int versionCode = activity.updateChecker!=null?activity.updateChecker.versionCode:0;

			activity.versionInfo = ScHeaderActivity.fetchVersionInfo(versionCode);
		} catch (Exception ex) {
			// Any failure becomes CANCELLED and leaves versionInfo as it was.
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}

}
