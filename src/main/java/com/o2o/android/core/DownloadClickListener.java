/*
 * Handles the update prompt's confirm button by opening the progress dialog, which starts the
 * download.
 */
package com.o2o.android.core;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    DownloadClickListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updater.showProgressDialog();
    }
}
