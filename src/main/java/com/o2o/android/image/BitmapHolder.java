/*
 * Wraps a bitmap, reading its width and height once at construction, and returns a new
 * BitmapEditor on that same bitmap each time createEditor is called.
 */
package com.o2o.android.image;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;
    private int width;
    private int height;

    public BitmapHolder(Bitmap bmp) {
        width = bmp.getWidth();
        height = bmp.getHeight();

        bitmap = bmp;
    }

    public BitmapEditor createEditor() {
        return new BitmapEditor(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
