/*
 * Updates the shop list after each retrieve task. The loading dialog appears only while the
 * adapter is empty. On OK a search clears the adapter first, a non-empty batch is appended and
 * activity.shops is reset to null. An empty batch hides the footer, and an empty list gets the
 * matching empty text and image. A pending needsRefresh then shows a no-more-data toast. Other
 * statuses show a network-failure toast, and the footer text and progress are always reset.
 */
package com.o2o.android.view;

import android.view.View;
import android.widget.Toast;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ShopMod;

import java.util.List;

class ShopListRetrieveListener extends EmptyTaskListener {
	final ShopListActivity activity;

	ShopListRetrieveListener(ShopListActivity context) {
        activity = context;
    }

    @Override
    public String getTag() {
        return "RetrieveTask";
    }

    @Override
    public void onTaskStart(BackgroundTask task) {
		if (activity.shopAdapter.getCount() == 0) {
			activity.loadingDialog.show();
		}
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
		activity.loadingDialog.dismiss();

		if (TaskStatus.OK == status) {
			// searching turns false only when a batch arrives, so an empty search keeps it true
			// and selects the empty-search text below.
			if(activity.searching == true) {
				activity.shopAdapter.clear();
				activity.shopAdapter.refresh();
			}
			if(activity.shops!=null&&activity.shops.size()>0){
				activity.searching = false;
				for (ShopMod shop : (List<ShopMod>) activity.shops)
				{
					// listTotal ends up holding allNums of the last shop in the batch.
					activity.listTotal= shop.allNums;
					activity.shopAdapter.add(shop);
				}
				activity.shops=null;
				activity.shopAdapter.refresh();
				activity.shopListView.onLoadComplete();
			}else {
				activity.shopListView.getFooterView().setVisibility(View.GONE);
				if(activity.shopAdapter.getCount() == 0) {
					activity.shopListView.setEmptyText(!activity.searching ? R.string.empty_shop : R.string.empty_search);
					activity.shopListView.setEmptyImage(R.drawable.empty_shoplist);
				}
				if(ShopListActivity.needsRefresh){
					Toast.makeText(activity, "没有更多数据", 1000).show();
					ShopListActivity.needsRefresh=false;
					activity.shopListView.onLoadComplete();
				}
			}
		} else {
			Toast.makeText(activity, "网络连接失败", 1000).show();
			activity.shopListView.onLoadComplete();
		}
		if (activity.endFlag == 1)
		{
			activity.endFlag = 0;
		}
		activity.shopListView.getFooterProgress().setVisibility(View.GONE);
		activity.shopListView.getFooterText().setText("上拉加载更多");
    }
}
