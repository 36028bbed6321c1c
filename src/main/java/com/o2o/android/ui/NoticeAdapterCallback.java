/*
 * Image-load callback that calls refresh on its NoticeAdapter owner whenever a non-null bitmap
 * arrives and ignores null results.
 */
package com.o2o.android.ui;

import android.graphics.Bitmap;
import com.o2o.android.core.ImageLoadCallback;

/**
 * 图片取到后刷新
 */
class NoticeAdapterCallback implements ImageLoadCallback {

    final NoticeAdapter owner;

    NoticeAdapterCallback(NoticeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap image) {
        if (image != null) {
            owner.refresh();
        }
    }
}
