/*
 * Holds a chat row's time, content and head views and message type.
 */
package com.o2o.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ChatItemViewHolder {

	public TextView sendTimeView;
	public TextView contentView;
	public ImageView headImageView;
	public int type = 1;

}
