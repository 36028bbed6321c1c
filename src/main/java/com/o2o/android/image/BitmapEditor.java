/*
 * Edits one bitmap in place through a Canvas bound to it, and also builds new bitmaps by cropping
 * that bitmap or by blending two bitmaps pixel by pixel. The constructor ties the canvas, a shared
 * Paint and the cached clip bounds to the given bitmap. As a result, drawBitmap writes straight
 * into the same pixels that getBitmap returns. blendOverlay reads only its two arguments, never
 * the edited bitmap or the canvas, and returns a fresh bitmap.
 */
package com.o2o.android.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class BitmapEditor {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private Rect clipBounds;

    /**
     * The bitmap must be mutable, because Android's Canvas constructor rejects an immutable one.
     * The clip is set to the full bitmap and saved before clipBounds is read, so clipBounds spans
     * 0,0 to width,height.
     */
    public BitmapEditor(Bitmap bmp) {
        bitmap = bmp;
        canvas = new Canvas(bmp);

        canvas.clipRect(0, 0, bmp.getWidth(), bmp.getHeight());
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        paint = new Paint();
        clipBounds = canvas.getClipBounds();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns a bitmap of the region that starts at x,y and is w wide and h high.
     * Bitmap.createBitmap throws IllegalArgumentException when x + w exceeds the width, when y + h
     * exceeds the height, or when w or h is not positive.
     */
    public Bitmap crop(int x, int y, int w, int h) {
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Blends bitmap2 onto bitmap1, weighting each channel, alpha included, 0.8 from bitmap1 and
     * about 0.2 from bitmap2; n may replace edge pixels with a dashed border. The result has
     * bitmap1's size and is a new RGB_565 bitmap, a format with no alpha channel. Neither input
     * bitmap is changed.
     */
    public Bitmap blendOverlay(Bitmap bitmap1, Bitmap bitmap2, int n) {
        long startTime = System.currentTimeMillis();
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();

        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        int width2 = bitmap2.getWidth();
        int height2 = bitmap2.getHeight();

        // bitmap2 is scaled to w by h so both pixel arrays share the stride w, and index i * w + j
        // addresses the same point in each. For example, a 100 by 50 bitmap2 under a 200 by 100
        // bitmap1 is scaled by 2 on both axes.
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f * w / width2,
                1.0f * h / height2);
        Bitmap matrixBitmap = Bitmap.createBitmap(bitmap2, 0, 0,
                width2, height2, matrix, true);

        int[] pixel1Array = new int[(w) * (h)];
        int[] pixel2Array = new int[(w) * (h)];

        // pixel1Array is both input and output: each blended value is written back at the index it
        // was read from. That works because every index is read before its own write.
        bitmap1.getPixels(pixel1Array, 0, w, 0, 0,
                bitmap1.getWidth(), bitmap1.getHeight());
        matrixBitmap.getPixels(pixel2Array, 0, w, 0, 0,
                w, h);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int pixel1 = pixel1Array[i * (w) + j];
                int pixel2 = pixel2Array[i * (w) + j];

                int r1 = Color.red(pixel1);
                int g1 = Color.green(pixel1);
                int b1 = Color.blue(pixel1);
                int a1 = Color.alpha(pixel1);

                int r2 = Color.red(pixel2);
                int g2 = Color.green(pixel2);
                int b2 = Color.blue(pixel2);
                int a2 = Color.alpha(pixel2);

                // Each channel is truncated toward zero after weighting; for example, r1 = 200 and
                // r2 = 0 give r = 160.
                int r = (int) (r1 * 0.8f + r2 * 0.19999999f);
                int g = (int) (g1 * 0.8f + g2 * 0.19999999f);
                int b = (int) (b1 * 0.8f + b2 * 0.19999999f);
                int a = (int) (a1 * 0.8f + a2 * 0.19999999f);

                // The clamp keeps every channel within 0..255 before Color.argb packs it.
                r = Math.min(255, Math.max(0, r));
                g = Math.min(255, Math.max(0, g));
                b = Math.min(255, Math.max(0, b));
                a = Math.min(255, Math.max(0, a));

                // n > 0 draws a dashed edge: 1 right, 2 right and bottom, 3 bottom
                if (n > 0) {
                    // Any n above 3 matches none of these branches, so those pixels keep bitmap1's
                    // original value, unblended.
                    if (n == 1) {
                        if (j == w - 1) {
                            // Dash pixels alternate by row index on the right edge and by column
                            // index on the bottom edge: even indexes get grey with alpha 100, odd
                            // ones get opaque white.
                            if ((i % 2) == 0) {
                                pixel1Array[i * (w) + j] = Color.argb(100,
                                        100, 100, 100);
                            } else {
                                pixel1Array[i * (w) + j] = Color.argb(255,
                                        255, 255, 255);
                            }
                        } else {
                            pixel1Array[i * (w) + j] = Color.argb(a, r, g, b);
                        }
                    } else if (n == 2) {
                        // For n == 2 the right-edge test runs first, so the bottom-right corner
                        // follows the row pattern.
                        if (j == w - 1) {
                            if ((i % 2) == 0) {
                                pixel1Array[i * (w) + j] = Color.argb(100,
                                        100, 100, 100);
                            } else {
                                pixel1Array[i * (w) + j] = Color.argb(255,
                                        255, 255, 255);
                            }
                        } else if (i == h - 1) {
                            if ((j % 2) == 0) {
                                pixel1Array[i * (w) + j] = Color.argb(100,
                                        100, 100, 100);
                            } else {
                                pixel1Array[i * (w) + j] = Color.argb(255,
                                        255, 255, 255);
                            }
                        } else {
                            pixel1Array[i * (w) + j] = Color.argb(a, r, g, b);
                        }
                    } else if (n == 3) {
                        if (i == h - 1) {
                            if ((j % 2) == 0) {
                                pixel1Array[i * (w) + j] = Color.argb(100,
                                        100, 100, 100);
                            } else {
                                pixel1Array[i * (w) + j] = Color.argb(255,
                                        255, 255, 255);
                            }
                        } else {
                            pixel1Array[i * (w) + j] = Color.argb(a, r, g, b);
                        }
                    }
                } else {
                    pixel1Array[i * (w) + j] = Color.argb(a, r, g, b);
                }
            }
        }
        // dest is filled from the reused array with the same stride w.
        dest.setPixels(pixel1Array, 0, w, 0, 0,
                w, h);
        long endTime = System.currentTimeMillis();

        // Logs the elapsed milliseconds under the given tag.
        Log.d("may", "overlayAmeliorate used time=" + (endTime - startTime));
        return dest;
    }

    /**
     * Draws the holder's bitmap with its top-left corner at x,y onto this editor's canvas, which
     * changes the pixels of the edited bitmap; the same paint is reused for every call.
     */
    public void drawBitmap(BitmapHolder bitmapHolder, int x, int y) {
        canvas.drawBitmap(bitmapHolder.getBitmap(), x, y, paint);

    }
}
