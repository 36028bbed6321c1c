/*
 * Runs on the handler's thread and applies download messages to the updater's views. Message 2
 * installs the file and dismisses the progress dialog, message 1 updates the bar, the static
 * progress and the label, and other codes are ignored. Nothing is done while the current thread is
 * interrupted.
 */
package com.o2o.android.core;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

    final AppUpdater updater;

    UpdateHandler(AppUpdater updater) {
        super();
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {

        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                // 下载完成
                case 2:
                    if (AppUpdater.isExternalStorageMounted()) {
                        updater.installApk(updater.apkFile);
                    } else {
                        // Only non-null matters here, because installApk rebuilds the private path
                        // from the name parts.
                        updater.apkFile = updater.activity.getFilesDir();
                        updater.installApk(updater.apkFile);
                    }
                    // Dismissed after the install activity has been launched, or after a failed
                    // signature check.
                    updater.progressDialog.dismiss();
                    break;

                // 下载进度
                case 1:
                    updater.progressBar.setProgress(msg.arg1);
                    updater.progress = msg.arg1;
                    // For arg1 25 the label reads "已为您加载了：25%".
                    String progress = "已为您加载了：" + String.valueOf(updater.progress)
                            + "%";
                    updater.progressText.setText(progress);
                    break;
            }

        }
        super.handleMessage(msg);
    }
}
