/*
 * Passes each finished thumbnail load to ProductListAdapter.onImageLoaded, which fills the waiting
 * row image and redraws the list.
 */
package com.o2o.android.ui;

import android.graphics.Bitmap;

import com.o2o.android.core.ImageLoadCallback;

class ProductImageForwarder implements ImageLoadCallback {
	final ProductListAdapter owner;

	 ProductImageForwarder(ProductListAdapter owner) {
		this.owner = owner;
	}

	

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap) {
		owner.onImageLoaded(url, bitmap);
	}

}
