/*
 * Opens the detail screen for a tapped list row: the row's EventMod supplies the event and shop
 * ids for EventViewActivity's intent, which the list activity then launches for a result.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.mod.EventMod;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ListViewActivity listActivity;
	ItemClickListener(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EventMod item = (EventMod) listActivity.adapter.getItem(position);
		if (item != null) {
			Intent intent = EventViewActivity.buildIntent(item.eventId,
					item.shopId);
			listActivity.launchForResult(intent);
		}
	}
}
