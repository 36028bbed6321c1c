package com.o2o.android.view;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

/**
 * Shows the loaded avatar bitmap in ProfileEditActivity's profileImage.
 */
class AvatarLoadCallback implements ImageLoadCallback {
	final ProfileEditActivity activity;

	AvatarLoadCallback(ProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		activity.profileImage.setImageBitmap(bitmap);
	}
}
