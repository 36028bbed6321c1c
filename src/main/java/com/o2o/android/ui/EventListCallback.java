package com.o2o.android.ui;

import com.o2o.android.task.TaskCallback;

/**
 * Ties a TaskCallback to its owning EventListAdapter; it declares no methods of its own.
 */
class EventListCallback implements TaskCallback {
	final EventListAdapter owner;

	EventListCallback(EventListAdapter owner) {
		this.owner = owner;
	}
}
