/*
 * Dialog button handler that only closes its dialog; the stored activity is never read.
 */
package com.o2o.android.view;

import android.content.DialogInterface;

class EventViewDismissListener implements DialogInterface.OnClickListener{
	final EventViewActivity activity;

	EventViewDismissListener(final EventViewActivity activity){
		this.activity=activity;
	}
							

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		
	}
}
