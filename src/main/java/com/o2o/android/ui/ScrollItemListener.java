/*
 * List scroll listener that adds an onViewChanged hook taking a view.
 */
package com.o2o.android.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll item listener.
 * 
 */
public interface ScrollItemListener extends AbsListView.OnScrollListener {

	public void onViewChanged(View view);
}
