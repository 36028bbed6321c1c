/*
 * Receives the bitmap for a url once background loading has published it.
 */
package com.o2o.android.core;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    void onBitmapLoaded(String url, Bitmap bitmap);

}
