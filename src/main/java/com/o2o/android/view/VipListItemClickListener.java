package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.mod.ShopInfoMod;

/**
 * Opens the shop view for the tapped VIP entry.
 */
class VipListItemClickListener implements AdapterView.OnItemClickListener {
	final MeVipListActivity activity;

	VipListItemClickListener(MeVipListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShopInfoMod item = (ShopInfoMod) activity.adapter.getItem(position);
		// Rows without a ShopInfoMod item are ignored.
		if (item != null) {
			Intent intent = new Intent(activity, ShopViewActivity.class);
			intent.putExtra("sid", item.sid);
			// pid is sent as text, e.g. 42 becomes "42", so it must be read as a String
			// extra.
			intent.putExtra("pid", new StringBuilder().append(item.pid).toString());
			activity.startActivity(intent);
		}
	}

}
