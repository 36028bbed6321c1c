/*
 * Background task that fetches events for ListViewActivity. It takes the paging key from the
 * adapter size, the location from the user and the filters from the three spinners, then leaves
 * the reply in listActivity.items for RetrieveListener to add.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class LoadListTask extends BackgroundTask {
	final ListViewActivity listActivity;
	LoadListTask(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			int key = 0;
			int start = listActivity.adapter.getCount();
			// With six or more rows, or during a refresh, the row count becomes the key; e.g. 10
			// rows sends key 10, but 4 rows outside a refresh sends 0.
			if (start >= 6	|| ListViewActivity.refreshing == true) {
				key = start;
				start = 0;
			}

			String lat = "";
			String lng = "";
			if (listActivity.user != null) {
				lat = listActivity.user.latitude + "";
				lng = listActivity.user.longitude + "";
			}
			listActivity.typeIndex = listActivity.typeSpinner.getFirstVisiblePosition();
			listActivity.distanceIndex = listActivity.distanceSpinner.getFirstVisiblePosition();
			listActivity.meIndex = listActivity.meSpinner.getFirstVisiblePosition();
			// Spinner positions are mapped to the values the API expects
			switch (listActivity.distanceIndex) {
			// Positions 0 to 3 send 0, 1000, 2000 and 5000; any other position sends 0.
			case 0:
				listActivity.distanceIndex = 0;
				break;
			case 1:
				listActivity.distanceIndex = 1000;
				break;
			case 2:
				listActivity.distanceIndex = 2000;
				break;
			case 3:
				listActivity.distanceIndex = 5000;
				break;
			default:
				listActivity.distanceIndex = 0;
				break;
			}
			switch (listActivity.meIndex) {
			case 0:
				break;
			// Positions 1 and 2 swap values; 0 and any other position pass through unchanged.
			case 1:
				listActivity.meIndex = 2;
				break;
			case 2:
				listActivity.meIndex = 1;
				break;
			default:
				break;
			}

			// A search sends key 0 instead of the computed key.
			if(listActivity.searching){
				listActivity.items = MiniApplication.api.getEventList(listActivity.meIndex, 0, lat, lng, ListViewActivity.refreshing, listActivity.distanceIndex, listActivity.typeIndex, MiniApplication.channel,listActivity.searchEdit.getText().toString());
			}
			else{
				listActivity.items = MiniApplication.api.getEventList(listActivity.meIndex, key, lat, lng, ListViewActivity.refreshing, listActivity.distanceIndex, listActivity.typeIndex, MiniApplication.channel,listActivity.searchEdit.getText().toString());
			}
		}
		catch (DataException e) {
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}
}
