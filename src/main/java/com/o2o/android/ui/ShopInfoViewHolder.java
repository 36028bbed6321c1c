/*
 * Holds the single TextView that shows one info line.
 */
package com.o2o.android.ui;

import android.widget.TextView;

class ShopInfoViewHolder {

	public TextView infoView;
}
