/*
 * Holds the note and time TextViews of one log row.
 */
package com.o2o.android.ui;

import android.widget.TextView;

class StarLogViewHolder {

	public TextView titleView;
	public TextView timeView;
}
