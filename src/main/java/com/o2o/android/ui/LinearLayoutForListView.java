package com.o2o.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that shows one child view per adapter row, for lists inside a
 * ScrollView. Rows are not recycled.
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;

	/** Shows the rows already added again when the adapter's data change (e.g. a picture arrives). */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			int shown = Math.min(getChildCount(), adapter.getCount());
			removeAllViews();
			addRows(0, shown);
		}
	};

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		onLoadFinished(0);
	}

	/**
	 * Adds the views of the rows from startIndex on, after rows were appended to the adapter.
	 */
	public void onLoadFinished(int startIndex) {
		addRows(startIndex, adapter.getCount());
	}

	private void addRows(int from, int to) {
		for (int i = from; i < to; i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
