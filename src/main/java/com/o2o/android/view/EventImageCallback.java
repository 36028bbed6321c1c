/*
 * Takes a loaded event image, scales it to screen width by half that height, overlays the lock
 * mask built from the event's star and current counts, and shows it in the event picture.
 */
package com.o2o.android.view;

import android.graphics.Bitmap;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BitmapUtils;
import com.o2o.android.core.ImageLoadCallback;

class EventImageCallback implements ImageLoadCallback {
	final EventViewActivity activity;

	 EventImageCallback(EventViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		// A null bitmap from a failed load leaves the current picture unchanged.
		if (bitmap != null) {
			// Scale to the full screen width at half its height
			bitmap = BitmapUtils.scaleBitmap(bitmap,
					MiniApplication.screenWidth,
					MiniApplication.screenWidth / 2);
			bitmap = activity.applyLockMask(bitmap, activity.event.starNum,
					activity.event.nowNum);
			activity.eventPic.setImageBitmap(bitmap);
		}

	}
}
