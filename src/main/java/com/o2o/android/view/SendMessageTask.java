/*
 * Sends a chat message off the UI thread and stores the server's reply in the activity's dataList.
 * The text comes from the "contString" parameter and is sent with the last shown message's stamp
 * id and the activity's state, shop and product ids. The task returns OK only when the reply list
 * is non-null, and CANCELLED otherwise.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.ApiException;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.mod.Stamp;

class SendMessageTask extends BackgroundTask {
	final ChatActivity activity;
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		final TaskParams param = params[0];
		try {
			// The stamp id stays empty when getMessage returns null.
			String stampId = "";
			// The stamp of the last message shown in the chat
			Stamp item = this.activity.adapter.getMessage(this.activity.adapter
					.getCount() - 1);
			if (item != null) {
				stampId = item.stampId;
			}
			this.activity.dataList = MiniApplication.api.getConversation(param
					.getString("contString"), stampId,
					this.activity.state, this.activity.shopId,
					this.activity.productId);
			if (this.activity.dataList != null) {
				return TaskStatus.OK;
			}
		} catch (DataException e) {
			e.printStackTrace();
			publishProgress("发送失败");
		} catch (ApiException e) {
			e.printStackTrace();
			publishProgress(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress("发送失败");
		}
		return TaskStatus.CANCELLED;
	}

	 SendMessageTask(ChatActivity activity) {
		this.activity = activity;
	}

}
