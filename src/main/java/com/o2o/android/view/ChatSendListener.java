/*
 * Updates the chat view after a send task. On OK it appends the new messages from dataList, clears
 * the input and scrolls to the last item. The loading dialog closes for any status, and progress
 * strings appear as toasts.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskStatus;

class ChatSendListener extends EmptyTaskListener {
	final ChatActivity activity;

	ChatSendListener(ChatActivity activity) {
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
			activity.adapter.messages.addAll(activity.dataList);
			activity.adapter.notifyDataSetChanged();
			activity.loadingOlder = false;
			activity.dataList.clear();
			activity.messageInput.setText("");
			// getCount minus one is the last index; for example, 10 messages select position 9.
			activity.listView.setSelection(activity.adapter.getCount() - 1);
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
