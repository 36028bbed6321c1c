/*
 * Puts a loaded avatar bitmap into MeActivity's userPic view, whatever picUrl it came from.
 */
package com.o2o.android.view;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

class AvatarLoadListener implements ImageLoadCallback{
	final MeActivity activity;

	AvatarLoadListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(String picUrl, Bitmap bitmap) {
		activity.userPic.setImageBitmap(bitmap);
	}

}
