package com.o2o.android.core;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's tasks: reports start, progress, result and cancel to its TaskListener, and
 * cancels itself when its TaskManager sends CANCEL_MESSAGE.
 */
public abstract class BackgroundTask extends AsyncTask<TaskParams, Object, TaskStatus> implements Observer {
	private TaskListener listener;

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected abstract TaskStatus doInBackground(TaskParams... params);

	@Override
	protected void onPreExecute() {
		if (listener != null) listener.onTaskStart(this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) listener.onTaskProgress(this, values[0]);
	}

	@Override
	protected void onPostExecute(TaskStatus status) {
		if (listener != null) listener.onTaskComplete(this, status);
	}

	@Override
	protected void onCancelled() {
		if (listener != null) listener.onTaskCancel(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (TaskManager.CANCEL_MESSAGE.equals(data)) cancel(true);
	}
}
