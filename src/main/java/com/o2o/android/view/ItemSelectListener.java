/*
 * Selection handler for the list screen's filter spinners: it zeroes the three filter indexes and,
 * past a call count, starts a filtered search through onLoadMore.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemSelectListener implements AdapterView.OnItemSelectedListener{

	final ListViewActivity listActivity;
	ItemSelectListener(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		listActivity.typeIndex = 0;
		listActivity.distanceIndex = 0;
		listActivity.meIndex = 0;
		// selectionCount counts every callback and is never reset here, so the first three calls
		// only zero the indexes and each later call shows the dialog and runs a search.
		listActivity.selectionCount++;
		if(listActivity.selectionCount > 3){
			listActivity.searching = true;
			listActivity.loadingDialog.show();
			listActivity.typeIndex = listActivity.typeSpinner.getFirstVisiblePosition();
			listActivity.distanceIndex = listActivity.distanceSpinner.getFirstVisiblePosition();
			listActivity.meIndex = listActivity.meSpinner.getFirstVisiblePosition();
			listActivity.onLoadMore();
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Toast.makeText(listActivity, "nothingSelected", 1000)
		.show();
	}

}
