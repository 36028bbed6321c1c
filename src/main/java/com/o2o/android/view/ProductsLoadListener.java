/*
 * Handles the recommendation fetch. Only an OK status with a non-empty activity.newShops replaces
 * the stored recommendations and rebuilds the list adapter; any other result changes nothing.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ArticleMod;
import com.o2o.android.ui.widget.ShopItemPanel;

import java.util.List;

/**
 * Replaces the city's cached recommendations with a non-empty result and shows them.
 */
class ProductsLoadListener extends EmptyTaskListener {
	final O2OActivity activity;

	ProductsLoadListener(O2OActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "productsListener";
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK && activity.newShops != null && activity.newShops.size() > 0) {
			// The cache is cleared only after a non-empty result, so a failed or empty fetch keeps
			// the old rows on screen.
			MiniApplication.dataStore.clearRecommends();
			for (ArticleMod article : (List<ArticleMod>) activity.newShops) {
				MiniApplication.dataStore.insertRecommend(article.toContentValues());
			}
			// The rows shown are read back from dataStore with the current city as the argument,
			// not taken from newShops directly.
			activity.adapter = new ShopItemPanel(activity, MiniApplication.dataStore.getRecommends(MiniApplication.city + ""));
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
