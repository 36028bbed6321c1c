/*
 * Runs AppUpdater.downloadFile off the UI thread. Any exception, I/O or runtime, is logged and
 * ends the thread with no completion message.
 */
package com.o2o.android.core;

import android.util.Log;

class DownloadRunnable implements Runnable {
    final AppUpdater updater;

    private final String url;

    DownloadRunnable(AppUpdater updater, String url) {
        this.updater = updater;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // 后台下载APK
            updater.downloadFile(url);
        } catch (Exception e) {
            Log.e("AutoUpdate", e.getMessage(), e);
        }
    }
}
