/*
 * Holds a city row's name text and its background layout.
 */
package com.o2o.android.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class CityItemViewHolder {

	public TextView cityNameView;
	public RelativeLayout cityLayout;
}
