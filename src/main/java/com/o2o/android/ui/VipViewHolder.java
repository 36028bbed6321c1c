/*
 * Holds one VIP row's icon, title and status views.
 */
package com.o2o.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

class VipViewHolder {

	public ImageView iconView;
	public TextView titleView;
	public TextView vipStatusView;
}
