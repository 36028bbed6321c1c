/*
 * Returns profile bitmaps from ImageCache at once and queues misses for background loading. A miss
 * adds the url to pendingUrls and records its callback, and a single ProfileImageTask drains that
 * set. CacheTaskListener passes each result to its callback and restarts the task while urls
 * remain. Until then the caller gets a placeholder chosen by icon.
 */
package com.o2o.android.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.o2o.android.MiniApplication;

import java.util.HashMap;
import java.util.HashSet;

public class ProfileImageCache {

    ImageCache cache = new ImageCache(MiniApplication.appContext);

    /**
     * Shared with the background task and guarded by locking on the set itself; being a set,
     * repeated requests for one url collapse into one entry.
     */
    HashSet pendingUrls = new HashSet();

    /**
     * Holds one callback per url: the first one registered, with later ones for the same url
     * ignored.
     */
    HashMap callbacks = new HashMap();

    private BackgroundTask currentTask;

    private TaskListener listener = new CacheTaskListener(this);

    private void addPendingUrl(String url) {
        synchronized (pendingUrls) {
            if (!pendingUrls.contains(url)) {
                pendingUrls.add(url);
            }
        }
    }

    /**
     * A null url only triggers the task check, which is how CacheTaskListener restarts loading. A
     * new task starts only when the current one is absent or not running.
     */
    final void loadImage(String url) {
        if (url != null) {
            addPendingUrl(url);
        } else {
            Log.e("ProfileImageCacheManager", "mTask URL is NULL");
        }

        if (currentTask == null || currentTask.getStatus() != AsyncTask.Status.RUNNING) {
            currentTask = new ProfileImageTask(this);
            currentTask.setListener(listener);
            currentTask.execute();
        }
    }

    /**
     * A miss is the EMPTY sentinel or a recycled bitmap. icon 1 returns personImage and icon 2
     * returns businessImage; any other icon returns the miss value itself.
     */
    public Bitmap loadImage(String url, ImageLoadCallback callback, int icon) {
        Bitmap bitmap = cache.get(url);

        if (bitmap == DefaultImages.EMPTY || bitmap.isRecycled()) {
            if (!callbacks.containsKey(url)) {
                callbacks.put(url, callback);
            }

            // 加载最新图片
            loadImage(url);

            // 在回调前显示默认图片
            if (1 == icon) {
                bitmap = DefaultImages.personImage;
            } else if (2 == icon) {
                bitmap = DefaultImages.businessImage;
            }
        }

        return bitmap;
    }

    public ImageCache getCache() {
        return cache;
    }

}
