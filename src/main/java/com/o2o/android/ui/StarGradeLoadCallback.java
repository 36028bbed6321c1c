/*
 * Image-load callback that shows a fetched bitmap in its StarGradeAdapter's zoom view and hides
 * the progress bar.
 */
package com.o2o.android.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.o2o.android.core.DefaultImages;
import com.o2o.android.core.ImageLoadCallback;

/**
 * 图片取到后刷新
 */
class StarGradeLoadCallback implements ImageLoadCallback {

    final StarGradeAdapter owner;

    StarGradeLoadCallback(StarGradeAdapter owner) {
        this.owner = owner;
    }
    
	@Override
	public void onBitmapLoaded(String url, Bitmap image) {
		// Only the exact DefaultImages.EMPTY object counts as a failed fetch; it is logged with
		// its URL, and loadedBitmap keeps its earlier value.
		if (image != DefaultImages.EMPTY) {
			owner.loadedBitmap = image;
			owner.zoomView.setImage(owner.loadedBitmap);
			owner.progressBar.setVisibility(View.GONE);
			owner.zoomView.setVisibility(View.VISIBLE);
		} else {
			Log.e("StarGradeAdapter", "远程获取失败" + url);
		}
		// refreshView then sets visibility from loadedBitmap, so after a failure its earlier value
		// decides which view shows.
		owner.refreshView();
	}
}
