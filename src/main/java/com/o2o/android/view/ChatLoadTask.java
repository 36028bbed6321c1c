/*
 * Fetches chat history on a background thread using the lastTime and firstTime parameters and the
 * activity's state, shop id and product id. The list is stored in the activity's dataList for
 * ChatLoadListener.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.ApiException;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class ChatLoadTask extends BackgroundTask {
	final ChatActivity activity;
	String errorMessage = "";

	ChatLoadTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		TaskParams p = params[0];
		try {
			activity.dataList = MiniApplication.api.getHistory(
					p.getString("lastTime"), activity.state, activity.shopId,
					activity.productId, p.getString("firstTime"));
			// A null list falls through to CANCELLED without publishing any message.
			if (activity.dataList != null) {
				return TaskStatus.OK;
			}
		} catch (DataException dataException) {
			dataException.printStackTrace();
			errorMessage = "加载失败";
			publishProgress(errorMessage);
			return TaskStatus.CANCELLED;
		} catch (ApiException apiException) {
			errorMessage = apiException.getMessage();
			publishProgress(errorMessage);
			return TaskStatus.CANCELLED;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "加载失败";
			publishProgress(errorMessage);
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.CANCELLED;
	}
}
