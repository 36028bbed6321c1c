/*
 * Opens the detail screen for a tapped event row. It reads the EventMod at that adapter position
 * and passes its shop id and event id as the extras "sid" and "eid".
 */
package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.mod.EventMod;

class EventItemClickListener implements AdapterView.OnItemClickListener {

	final MeEventListActiviity activity;

	EventItemClickListener(MeEventListActiviity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventMod eventVo = (EventMod) activity.adapter.getItem(position);
		// If the adapter returns null for the position, no screen is started.
		if (eventVo != null) {
			// 活动明细
			Intent intent = new Intent(activity, EventViewActivity.class);
			intent.putExtra("sid", eventVo.shopId);
			intent.putExtra("eid", eventVo.eventId);
			activity.startActivity(intent);
		}
	}
}
