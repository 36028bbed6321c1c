/*
 * Dialog button listener that dismisses the dialog that raised the click; onClick does not use the
 * StarDialog it stores.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

/**
 * 提示框关闭事件
 *
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final StarDialog dialog;

    DismissClickListener(StarDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
