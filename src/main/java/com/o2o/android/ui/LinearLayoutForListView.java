package com.o2o.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that shows one child view per adapter row, for lists inside a
 * ScrollView. Rows are not recycled.
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		onLoadFinished(0);
	}

	/**
	 * Adds the views of the rows from startIndex on, after rows were appended to the adapter.
	 */
	public void onLoadFinished(int startIndex) {
		for (int i = startIndex; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
