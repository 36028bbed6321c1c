/*
 * Drives the recommend list around RecommendLoadTask: the loading dialog is shown at start and
 * dismissed after every completion. On OK, each product the task left in activity.recommendItems
 * is appended to the adapter, and the adapter is set on the list again. A null or empty batch
 * shows a no-more-data toast instead.
 */
package com.o2o.android.view;

import android.widget.Toast;

import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.ProductMod;

import java.util.List;

class RecommendListener extends EmptyTaskListener {
    final RecommendActivity activity;

    RecommendListener(RecommendActivity context) {
        activity = context;
    }

    @Override
    public String getTag() {
        return "productsListener";
    }

    @Override
    public void onTaskStart(BackgroundTask task) {
    	activity.loadingDialog.show();
    }

    @Override
    public void onTaskComplete(BackgroundTask task, TaskStatus status) {
        if (status == TaskStatus.OK) {
        	if(activity.recommendItems!=null&&activity.recommendItems.size()>0){
				for (ProductMod product : (List<ProductMod>) activity.recommendItems) {
					activity.recommendAdapter.addProduct(product);
				}
				activity.recommendList.setAdapter(activity.recommendAdapter);
        	}else {
				Toast.makeText(activity, "没有更多数据", 1000).show();
			}
		}
        activity.loadingDialog.dismiss();
    }
}
