/*
 * Bridges ProfileImageTask events to ProfileImageCache. Each progress report holds one url and
 * bitmap, which go to the callback registered for that url. On an OK completion a new task starts
 * if urls are still queued.
 */
package com.o2o.android.core;

import android.graphics.Bitmap;

class CacheTaskListener extends EmptyTaskListener {

    final ProfileImageCache manager;

    CacheTaskListener(ProfileImageCache imageCacheManager) {
        super();
        manager = imageCacheManager;
    }

    @Override
    public String getTag() {
        return "ProfileImageCacheManager";
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        super.onTaskComplete(task, status);
        // Catches urls queued after the task's loop found the set empty but before completion was
        // reported.
        if (status == TaskStatus.OK && manager.pendingUrls.size() != 0) {
            manager.loadImage(null);
        }
    }

    @Override
    public void onTaskProgress(BackgroundTask task, Object progress) {
        super.onTaskProgress(task, progress);
        TaskParams params = (TaskParams) progress;
        String url = (String) params.getValue("url");
        Bitmap bitmap = (Bitmap) params.getValue("bitmap");

        ((ImageLoadCallback) manager.callbacks.get(url)).onBitmapLoaded(url,
                bitmap);
    }
}
