/*
 * Opens ShopViewActivity for the tapped list row, passing the shop's productId as pid and its
 * shopId as sid.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.mod.ShopMod;

/**
 * 商家列表项目选中的监听器
 */
class ShopItemClickListener implements AdapterView.OnItemClickListener {
	final ShopListActivity activity;
	
	ShopItemClickListener(ShopListActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The adapter item must be a ShopMod, or the cast throws ClassCastException.
		ShopMod shop = (ShopMod) activity.shopAdapter.getItem(position);
		Intent intent;
		// A row with no ShopMod behind it opens nothing.
		if (shop != null) {
			intent = new Intent(activity, ShopViewActivity.class);
			intent.putExtra("pid", shop.productId);
			intent.putExtra("sid", shop.shopId);
			activity.startActivity(intent);
		}
	}

}
