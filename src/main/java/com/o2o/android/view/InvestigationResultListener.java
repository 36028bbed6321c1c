/*
 * Task listener that, on OK, toasts the activity's shareSuccessText, hides the loading dialog and
 * closes the activity. On any other status it shows a failure toast and leaves the dialog and the
 * activity open.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;

class InvestigationResultListener extends EmptyTaskListener {

	final InvestigationActivity activity;

	InvestigationResultListener(InvestigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (TaskStatus.OK == status) {
			Toast.makeText(activity, activity.shareSuccessText, 1000).show();
			activity.loadingDialog.dismiss();
			activity.finish();
		} else {
			Toast.makeText(activity, "操作失败", 1000).show();
		}
	}
}
