/*
 * Drives the UI around a chat history load. It shows the loading dialog on start; on OK it merges
 * the activity's dataList into the adapter and updates the black button. It dismisses the dialog
 * for any status, and non-empty progress strings appear as short toasts.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;

class ChatLoadListener extends EmptyTaskListener {
	final ChatActivity activity;

	ChatLoadListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		activity.loadingDialog.show();
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (TaskStatus.OK == status) {
			activity.blackButton.setVisibility(View.VISIBLE);
			// blackType steps from 0 to 1 and from 1 to 3, changing the button background each
			// time; any other value leaves the background unchanged.
			if (ChatActivity.blackType == 0) {
				activity.blackButton.setBackgroundResource(R.xml.black_button_selector);
				ChatActivity.blackType = 1;
			}else if (1 == ChatActivity.blackType) {
				activity.blackButton.setBackgroundResource(R.xml.black_button1_selector);
				ChatActivity.blackType = 3;
			}
			// Older pages are appended at the end; a fresh load is inserted at index 0 and also
			// records the refresh time.
			if (activity.loadingOlder) {
				if (activity.dataList.size() > 0) {
					activity.adapter.messages.addAll(activity.dataList);
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				if (activity.dataList.size() > 0) {
					activity.adapter.messages.addAll(0, activity.dataList);
					activity.adapter.clearCache();
				}
				activity.updateRefreshTime();
			}
			activity.loadingOlder = false;
			// dataList is emptied so that the next load starts with a clean list.
			activity.dataList.clear();
		}
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onTaskProgress(BackgroundTask task, Object progress) {
		String progressValue = (String) progress;
		if (StringUtils.isNotEmpty(progressValue)) {
			Toast.makeText(activity, progressValue, 1000).show();
		}
	}
}
