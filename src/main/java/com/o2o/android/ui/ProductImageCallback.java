package com.o2o.android.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.o2o.android.core.DefaultImages;
import com.o2o.android.core.ImageLoadCallback;

/**
 * Handles the dialog's large picture. A result for the product shown now, other than the EMPTY
 * placeholder, becomes currentBitmap and replaces the spinner.
 */
class ProductImageCallback implements ImageLoadCallback {
	final ProductListAdapter owner;

	 ProductImageCallback(ProductListAdapter owner) {
		this.owner = owner;
	}

	

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		if (!url.equals(this.owner.currentUrl)) {
			return;
		}
		if (bitmap != DefaultImages.EMPTY) {
			this.owner.currentBitmap = bitmap;
			this.owner.zoomView.setImage(this.owner.currentBitmap);
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.zoomView.setVisibility(View.VISIBLE);
		} else {
			Log.e("DeveloperInfoAdapter", "远程获取失败" + url);
		}
		// Runs after both branches so visibility always matches currentBitmap.
		this.owner.refreshView();
	}

}
