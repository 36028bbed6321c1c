/*
 * Image-load callback that passes every result, null included, straight to its StarGradeAdapter's
 * onBitmapLoaded.
 */
package com.o2o.android.ui;

import android.graphics.Bitmap;
import com.o2o.android.core.ImageLoadCallback;

class StarGradeCallback implements ImageLoadCallback {


     final StarGradeAdapter owner;

    StarGradeCallback(StarGradeAdapter owner) {
        this.owner = owner;
    }

   
	@Override
	public void onBitmapLoaded(String url, Bitmap image) {
		owner.onBitmapLoaded(url,image);
	}

}
