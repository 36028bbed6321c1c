/*
 * Image-load callback that, on any non-null bitmap, makes its ChatAdapter clear stored rows and
 * redraw; null results are ignored.
 */
package com.o2o.android.ui;

import android.graphics.Bitmap;
import com.o2o.android.core.ImageLoadCallback;

class ChatAdapterCallback implements ImageLoadCallback {

    final ChatAdapter owner;

    ChatAdapterCallback(ChatAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap image) {
        if (image != null) {
            owner.clearCache();
        }
    }
}
