/*
 * On click, creates the binding loading dialog and starts the Tencent login with the activity's
 * user id, scopes and app id. It then registers the activity's auth receiver to catch the result.
 */
package com.o2o.android.view;

import android.view.View;

import com.o2o.android.ui.LoadingDialog;
import com.tencent.tauth.TencentOpenAPI2;

class BlogEventQqListener implements View.OnClickListener {
	final BlogEventActivity activity;

	BlogEventQqListener(BlogEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog = new LoadingDialog(
				activity, "绑定中...");
		TencentOpenAPI2.logIn(activity.getApplicationContext(), activity.userId,
				activity.scopes, activity.qqAppId, "_self",
				"tencentauth://auth.qq.com", null, null);
		activity.registerAuthReceiver();
	}
}
