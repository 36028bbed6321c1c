/*
 * Outcomes passed to onTaskComplete; ProfileImageTask returns only OK.
 */
package com.o2o.android.core;

/**
 * 异步任务状态
 */
public enum TaskStatus {
	OK,
	FAILED,
	CANCELLED,
	NOT_FOLLOWED_ERROR,
	IO_ERROR,
	OAUTH_FAILED
}
