/*
 * Click handler that empties the StarDialog's shop password field, the activity's amount field and
 * the remark field, then dismisses the dialog, so whatever was typed is discarded.
 */
package com.o2o.android.view;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final StarDialog dialog;

    ClearClickListener(final StarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View arg0) {
        dialog.shopPasswordInput.setText(null);
        dialog.activity.inputText.setText(null);
        dialog.repContentInput.setText(null);
        dialog.dismiss();
    }
}
