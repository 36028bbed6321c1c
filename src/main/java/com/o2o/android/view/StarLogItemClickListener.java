package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.mod.ShopScoreMod;

class StarLogItemClickListener implements AdapterView.OnItemClickListener {
	final StarLogActivity activity;

	StarLogItemClickListener(StarLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopScoreMod item = (ShopScoreMod) activity.logAdapter.getItem(position);
		// Positions without an item are ignored; otherwise the item's eid and sid go to
		// EventViewActivity under "eid" and "sid".
		if (item != null) {
			Intent i = new Intent(activity, EventViewActivity.class);
			i.putExtra("eid", item.eid);
			i.putExtra("sid", item.sid);
			activity.startActivity(i);
		}
	}
}
