/*
 * Handles the update prompt's cancel button by cancelling the dialog, so no download starts.
 */
package com.o2o.android.core;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    CancelClickListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
