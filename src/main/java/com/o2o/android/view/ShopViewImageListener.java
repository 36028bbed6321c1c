/*
 * Image callback that puts a loaded bitmap into the activity's recommendImage view; a null bitmap
 * leaves the view unchanged.
 */
package com.o2o.android.view;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

/**
 * 图片加载完成后设置到商家页面的回调
 */
class ShopViewImageListener implements ImageLoadCallback {
	final ShopViewActivity activity;
	
	ShopViewImageListener(ShopViewActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
		if (bitmap != null) {
			activity.recommendImage .setImageBitmap(bitmap);
		}
	}

}
