/*
 * A dialog preference that runs its normal click handling and then passes the click to one
 * optional listener registered from outside.
 */
package com.o2o.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ClearCachePreference extends DialogPreference {
	private DialogInterface.OnClickListener clickListener = null;

	public ClearCachePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDialogClickListener(DialogInterface.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * The superclass handling runs first. The listener is called only if setDialogClickListener
	 * has given it a non-null value.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if (clickListener != null) {
			clickListener.onClick(dialog, which);
		}
	}
}
