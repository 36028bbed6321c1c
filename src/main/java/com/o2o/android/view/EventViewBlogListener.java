/*
 * Dialog button handler that opens BlogEventActivity from EventViewActivity. The pressed button is
 * ignored, so every button it is attached to does the same.
 */
package com.o2o.android.view;

import android.content.DialogInterface;
import android.content.Intent;

class EventViewBlogListener implements DialogInterface.OnClickListener{
	final EventViewActivity activity;

	
	EventViewBlogListener(final EventViewActivity activity){
		this.activity=activity;
	}
							

	@Override
	public void onClick(DialogInterface dialog, int which){
		Intent intent = new Intent();
		intent.setClass(activity, BlogEventActivity.class);
		activity.startActivity(intent);
		
	}
	
}
