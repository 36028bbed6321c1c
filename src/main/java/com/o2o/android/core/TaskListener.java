/*
 * Callbacks that a BackgroundTask reports to; getTag names the listener for logging.
 */
package com.o2o.android.core;

/**
 * 异步任务监听器
 */
public interface TaskListener {
	String getTag();
	void onTaskStart(BackgroundTask task);
	void onTaskComplete(BackgroundTask task, TaskStatus status);
	void onTaskProgress(BackgroundTask task, Object progress);
	void onTaskCancel(BackgroundTask task);
}
