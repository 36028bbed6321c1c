/*
 * Image callback that puts a loaded bitmap into the activity's picImage view; a null bitmap leaves
 * the current image in place.
 */
package com.o2o.android.view;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

/**
 * 图片加载完成后设置到商家页面的回调
 */
class ShopViewLogoListener implements ImageLoadCallback {
	final ShopViewActivity activity;
	
	ShopViewLogoListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
		if (bitmap != null) {
			activity.picImage.setImageBitmap(bitmap);
		}
	}

}
