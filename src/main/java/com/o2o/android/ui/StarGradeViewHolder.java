/*
 * Holds the TextView of one grade row.
 */
package com.o2o.android.ui;

import android.widget.TextView;

class StarGradeViewHolder {

	public TextView textView;
}
