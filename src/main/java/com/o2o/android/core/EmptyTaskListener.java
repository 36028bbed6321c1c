/*
 * Provides no-op bodies for the task callbacks so that subclasses override only what they need;
 * getTag stays abstract.
 */
package com.o2o.android.core;

/**
 * 空的异步任务监听器
 */
public abstract class EmptyTaskListener implements TaskListener {
	@Override
	public void onTaskStart(BackgroundTask task) {}
	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {}
	@Override
	public void onTaskProgress(BackgroundTask task, Object progress) {}
	@Override
	public void onTaskCancel(BackgroundTask task) {}
}
