/*
 * Handles a tap in SelectCityActivity's city list. It marks the tapped city as selected (state 1)
 * and resets the store's current city to state 0. It saves both through dataStore.updateCity and
 * records the new city id in MiniApplication.city. It then returns RESULT_OK to the caller and
 * finishes.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.android.MiniApplication;
import com.o2o.android.mod.CityMod;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCityActivity activity;

    CityItemClickListener(SelectCityActivity context) {
        activity = context;
    }

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		CityMod city = activity.cityAdapter.getCity(position);

		// A position with no city does nothing, and the activity stays open.
		if (city != null) {
			city.state = 1;

			CityMod defaultSelectCity = MiniApplication.dataStore.getCurrentCity();

			// Null when no city is current yet; then only the tapped city is written.
			if (defaultSelectCity != null) {
				defaultSelectCity.state = 0;
				MiniApplication.dataStore.updateCity(defaultSelectCity.toContentValues(), "city_id");
			}
			MiniApplication.dataStore.updateCity(city.toContentValues(), "city_id");

			MiniApplication.city = city.cityId;
			System.out.println("切换后的城市:" + city.cityName + ":" + MiniApplication.city);
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
