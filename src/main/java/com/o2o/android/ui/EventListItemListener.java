package com.o2o.android.ui;

import com.o2o.android.task.TaskCallback;

/**
 * Created by EventListAdapter and keeps a reference to that adapter.
 */
class EventListItemListener implements TaskCallback {
	final EventListAdapter owner;

	EventListItemListener(EventListAdapter owner) {
		this.owner = owner;
	}
}
