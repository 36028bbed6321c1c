package com.o2o.android.ui;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

/**
 * Calls refresh on the owning EventListAdapter when an image load delivers a non-null bitmap; null
 * results are ignored.
 */
class EventListAdapterCallback implements ImageLoadCallback {
	final EventListAdapter owner;

	EventListAdapterCallback(EventListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(String id, Bitmap bitmap) {
		if (bitmap != null) {
			this.owner.refresh();
		}
	}

}
