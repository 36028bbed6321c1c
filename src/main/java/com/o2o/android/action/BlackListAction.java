/*
 * Runs a blacklist request for the chat's shop off the UI thread, then on the UI thread shows the
 * server's data text and, on success, flips the button and ChatActivity.blackType.
 */
package com.o2o.android.action;

import android.widget.Button;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.view.ChatActivity;

import java.util.Map;

/**
 * Blocks or unblocks the chat's shop (params "sid", "pid", "blak_type"), shows the server's answer,
 * and on success switches the button and ChatActivity.blackType to the opposite operation.
 */
public class BlackListAction extends BackgroundTask {
	private final ChatActivity activity;
	private final Button button;
	private Map result;

	public BlackListAction(ChatActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			// Any exception here ends as FAILED with result still null, so onPostExecute shows no
			// toast.
			result = MiniApplication.api.blacklistOperation(params[0].getInt("sid"), params[0].getInt("pid"),
					params[0].getInt("blak_type"));
		} catch (Exception e) {
			return TaskStatus.FAILED;
		}
		return "8".equals(result.get("apiCode")) ? TaskStatus.OK : TaskStatus.FAILED;
	}

	@Override
	protected void onPostExecute(TaskStatus status) {
		// super runs first, so the listener learns the status before the toast and the button
		// change.
		super.onPostExecute(status);
		if (result != null && result.get("data") != null) {
			Toast.makeText(activity, (String) result.get("data"), Toast.LENGTH_SHORT).show();
		}
		if (status == TaskStatus.OK) {
			// blackType alternates between 1 and 3; any value other than 1 becomes 1.
			if (ChatActivity.blackType == 1) {
				button.setBackgroundResource(R.xml.black_button1_selector);
				ChatActivity.blackType = 3;
			} else {
				button.setBackgroundResource(R.xml.black_button_selector);
				ChatActivity.blackType = 1;
			}
		}
	}
}
