/*
 * Applies the result of a list fetch to ListViewActivity: it shows the loading dialog only when
 * the list is empty at start, appends fetched items to the adapter, handles the no-more-data case
 * during a refresh, and on every completion restores the footer and dismisses the dialog.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.EventMod;

import java.util.List;

class RetrieveListener extends EmptyTaskListener {
	final ListViewActivity listActivity;
	RetrieveListener(ListViewActivity listActivity){
		this.listActivity = listActivity;
	}
	@Override
	public String getTag() {
		return "RetrieveTask";
	}

	@Override
	public void onTaskStart(BackgroundTask task) {
		if (listActivity.adapter.getCount() == 0)
			listActivity.loadingDialog.show();
	}

	@Override
	public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		if (TaskStatus.OK == status) {
			// A search result replaces the list, so the adapter is emptied first.
			if(listActivity.searching){
				listActivity.adapter.clear();
				listActivity.adapter.refresh();
			}
			if (listActivity.items != null && listActivity.items.size() > 0) {
				
				listActivity.searching = false;
				for (EventMod item : (List<EventMod>) listActivity.items) {
					// totalCount ends up as the last item's allNums, since each item overwrites
					// it.
					listActivity.totalCount = item.allNums;

					listActivity.adapter.add(item);
				}
				listActivity.items = null;
				listActivity.adapter.refresh();
				listActivity.listView.onLoadComplete();
			}
			else if(ListViewActivity.refreshing == true){
				listActivity.listView.getFooterView().setVisibility(View.GONE);
				Toast.makeText(listActivity,
						MiniApplication.appContext.getString(R.string.not_more_data), 1000)
				.show();
				ListViewActivity.refreshing = false;
				listActivity.listView.onLoadComplete();
			}
			if (listActivity.lastCount == 1)
				listActivity.lastCount = 0;
		}
		else {
			Toast.makeText(listActivity, "网络连接失败", 1000).show();
			listActivity.listView.onLoadComplete();
		}		
		listActivity.loadingDialog.dismiss();
		listActivity.listView.getFooterProgress().setVisibility(View.GONE);
		listActivity.listView.getFooterText().setText("更多");
		
	}

}
