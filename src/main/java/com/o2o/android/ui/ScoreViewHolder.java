/*
 * Caches the message and time views of one main_me_jifen row.
 */
package com.o2o.android.ui;

import android.widget.TextView;

/** 缓存查找UI组件结果 */
class ScoreViewHolder {
	public TextView messageView;
	public TextView timeView;
}
