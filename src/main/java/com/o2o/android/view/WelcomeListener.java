/*
 * Finishes the welcome screen once the recommendation load ends. On OK, a non-empty item list
 * replaces the stored recommendations; on failure, a toast is shown. In every case O2OActivity
 * starts and the welcome activity finishes.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ArticleMod;

import java.util.List;

class WelcomeListener extends EmptyTaskListener {
	final WelcomeActivity activity;

	WelcomeListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getTag() {
		return "productsListener";
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (status == TaskStatus.OK) {
			// Old recommendations are cleared only when new items arrived, so an empty or null
			// reply keeps the cached ones.
			if (activity.items != null && activity.items.size() > 0) {
				MiniApplication.dataStore.clearRecommends();
				for (ArticleMod article : (List<ArticleMod>) activity.items) {
					MiniApplication.dataStore.insertRecommend(article.toContentValues());
				}
			}
		} else {
			Toast.makeText(activity, "数据加载失败", 1000).show();
		}
		Intent intent = new Intent(activity, O2OActivity.class);
		activity.startActivity(intent);
		activity.finish();
		// The loading layout is hidden after finish has been requested, so it does not stay
		// visible if the activity remains on screen.
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
