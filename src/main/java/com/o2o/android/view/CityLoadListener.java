/*
 * Runs when CityLoadTask finishes and reads the list that task left in activity.items. On success
 * with at least one city it rebuilds the stored city table from that list and carries the
 * current-city mark over.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.CityMod;

import java.util.List;

/**
 * Caches the open cities, keeping the current one marked; with none marked yet, the first city
 * becomes current and is shown.
 */
class CityLoadListener extends EmptyTaskListener {
	final O2OActivity activity;

	CityLoadListener(O2OActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "citiesListener";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		// A failed load or an empty list leaves the stored cities untouched, so the table is
		// cleared only when there are rows to put back.
		if (status == TaskStatus.OK && activity.items != null && activity.items.size() > 0) {
			// The current city is read before the table is cleared, so the old choice can be
			// matched against the new rows.
			CityMod current = MiniApplication.dataStore.getCurrentCity();
			MiniApplication.dataStore.clearCities();
			for (CityMod city : (List<CityMod>) activity.items) {
				// A state of 1 marks the current city. Example: for cities A (id 3) and B (id 7)
				// with B stored as current, B gets 1 and A gets 0. With no current city, A gets 1
				// because it is first. If the old id is absent from the new list, no city gets 1.
				city.state = (current == null ? city == activity.items.get(0) : city.cityId == current.cityId) ? 1 : 0;
				MiniApplication.dataStore.insertCity(city.toContentValues());
			}
			// Only when there was no current city is the newly marked one read back and applied.
			if (current == null) {
				activity.applyCity(MiniApplication.dataStore.getCurrentCity());
			}
		}
	}
}
