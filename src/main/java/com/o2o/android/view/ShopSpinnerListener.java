/*
 * Reacts to filter spinner selections on the shop list; after the first three selections, each new
 * one switches the list into search mode and reloads it using the spinners' positions.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 对商户列表操作的监听器
 *
 */
class ShopSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ShopListActivity activity;
	
	ShopSpinnerListener(ShopListActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Every selection clears the three filters and adds one to selectionCount.
		activity.typeSelection = 0;
		activity.distanceSelection = 0;
		activity.meSelection = 0;
		activity.selectionCount++;
		// Counts one to three only reset the filters; from the fourth on, searching is set, which
		// makes ShopListLoadTask request offset 0.
		if (activity.selectionCount > 3) {
			activity.searching = true;
			activity.typeSelection = activity.typeSpinner.getFirstVisiblePosition();
			activity.distanceSelection = activity.distanceSpinner.getFirstVisiblePosition();
			activity.meSelection = activity.meSpinner.getFirstVisiblePosition();
			activity.onLoadMore();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// Called when a spinner loses its selection; it only shows a short toast.
		Toast.makeText(activity, "nothingSelected", Toast.LENGTH_SHORT).show();
	}

}
