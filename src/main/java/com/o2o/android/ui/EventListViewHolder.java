package com.o2o.android.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 缓存查找UI组件结果 */
class EventListViewHolder {
	public TextView titleView;
	/**
	 * Wraps distanceView and is hidden as a whole when the distance is zero or less.
	 */
	public LinearLayout distanceLayout;
	public ImageView imageView;
	public TextView metaView;
	public FrameLayout frameView;
	public TextView starNumView;
	public ImageView starIconView;
	public TextView distanceView;
}
