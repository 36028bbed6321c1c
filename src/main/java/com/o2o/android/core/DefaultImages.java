/*
 * Shared placeholder bitmaps, each rendered once from a drawable resource when the interface is
 * first initialized.
 */
package com.o2o.android.core;

import android.graphics.Bitmap;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;

public interface DefaultImages {

	/**
	 * Initialization reads MiniApplication.appContext, so it must be set before any of these
	 * fields is first touched.
	 */
	public final static Bitmap defaultImage = StringUtils.drawableToBitmap(MiniApplication.appContext.getResources().getDrawable(R.drawable.dfimg));
	public final static Bitmap personImage = StringUtils.drawableToBitmap(MiniApplication.appContext.getResources().getDrawable(R.drawable.personn));
	public final static Bitmap businessImage = StringUtils.drawableToBitmap(MiniApplication.appContext.getResources().getDrawable(R.drawable.business));
	/** The "no image yet" sentinel, compared by identity; never drawn into or recycled. */
	public final static Bitmap EMPTY = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
}
