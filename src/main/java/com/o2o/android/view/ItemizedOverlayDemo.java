/*
 * Map screen. It shows the shop name and address from the intent, turns each shop in the "other"
 * list into a map point and overlay item, and adds them to the map as one overlay. The overlay
 * serves items straight from the local list, so the list is complete before the overlay is built.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.o2o.android.R;
import com.o2o.android.mod.ShopMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's branches on the map, one marked item per branch (extra "other"), centred on the
 * first one.
 */
public class ItemizedOverlayDemo extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemized_overlay);
		((TextView) findViewById(R.id.itemized_overlay_title)).setText(getIntent().getStringExtra("shopName"));
		((TextView) findViewById(R.id.itemized_overlay_address)).setText(getIntent().getStringExtra("address"));
		findViewById(R.id.itemized_overlay_back).setOnClickListener(new FinishClickListener(this));
		final List<OverlayItem> items = new ArrayList<OverlayItem>();
		// getParcelableArrayListExtra returns null when the extra is absent, and the loop below
		// would then throw. Callers must always send "other", even if it is empty.
		List<ShopMod> shops = getIntent().getParcelableArrayListExtra("other");
		// lat and lng are text. "39.5" becomes 39500000 micro-degrees, the cast cuts any fraction
		// toward zero, and a blank or non-numeric value makes parseDouble throw.
		for (ShopMod shop : shops) {
			// Degrees to micro-degrees, as the map takes them.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(shop.lat) * 1e6),
					(int) (Double.parseDouble(shop.lng) * 1e6));
			items.add(new OverlayItem(point, shop.shopName, shop.address));
		}
		MapView mapView = (MapView) findViewById(R.id.itemized_overlay_map);
		mapView.getOverlays().add(new ItemizedOverlay<OverlayItem>(getResources().getDrawable(android.R.drawable.ic_menu_mylocation)) {
			{
				// populate calls size and createItem at once, inside the constructor. This works
				// only because items is already filled and captured as a final local.
				populate();
			}

			@Override
			protected OverlayItem createItem(int i) {
				return items.get(i);
			}

			@Override
			public int size() {
				return items.size();
			}
		});
		// With no shops the map keeps its default centre.
		if (!items.isEmpty()) {
			mapView.getController().setCenter(items.get(0).getPoint());
		}
	}
}
