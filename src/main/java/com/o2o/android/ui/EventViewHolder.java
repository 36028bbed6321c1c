/*
 * Caches the four text views of one main_me_event row, kept as the row's tag by EventAdapter.
 */
package com.o2o.android.ui;

import android.widget.TextView;

/** 缓存查找UI组件结果 */
class EventViewHolder {
	public TextView titleView;
	public TextView starView;
	public TextView pointsView;
	public TextView daysView;
}
