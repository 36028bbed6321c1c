/*
 * Holds one shop row's views: name, header background, image, event count, distance text and its
 * layout.
 */
package com.o2o.android.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShopListViewHolder {

    public TextView nameView;
    public ImageView headerBgView;
    public ImageView shopImageView;
    public TextView starNumView;
    public TextView distanceView;
    public LinearLayout distanceLayout;
}
