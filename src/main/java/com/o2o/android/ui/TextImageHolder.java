/*
 * Holds a row's head image, content text and time text views.
 */
package com.o2o.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

class TextImageHolder {

    public ImageView headView;
    public TextView contentView;
    public TextView timeView;
}
