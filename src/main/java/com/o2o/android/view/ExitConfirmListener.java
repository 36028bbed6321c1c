/*
 * Button handler for the exit confirmation. It ends the app's screens through the shared
 * ActivityStack rather than only the screen that showed the dialog.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

import com.o2o.android.ActivityStack;

/**
 * Exits: finishes every stacked activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ScHeaderActivity activity;

	ExitConfirmListener(ScHeaderActivity context) {
		activity = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityStack.getInstance().finishAll(false);
	}
}
