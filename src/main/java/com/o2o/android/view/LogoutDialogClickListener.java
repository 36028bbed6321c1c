/*
 * Confirming the logout dialog calls MiniApplication.logout and asks ActivityStack to finish its
 * activities. It then starts O2OActivity from the held activity, so the user lands on that screen.
 */
package com.o2o.android.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.o2o.android.ActivityStack;
import com.o2o.android.MiniApplication;

class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    final ScHeaderActivity activity;

    LogoutDialogClickListener(ScHeaderActivity context) {
        activity = context;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// 退出
		MiniApplication.logout();
		ActivityStack.getInstance().finishAll(false);
		Intent intent = new Intent();
		intent.setClass(activity, O2OActivity.class);
		activity.startActivity(intent);
	}
}
