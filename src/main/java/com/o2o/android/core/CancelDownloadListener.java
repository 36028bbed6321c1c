/*
 * Stops a running download: it clears keepDownloading so the loop exits at its next chunk without
 * a completion message, then dismisses the dialog.
 */
package com.o2o.android.core;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    CancelDownloadListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        updater.keepDownloading = false;
        dialog.dismiss();
    }
}
