/*
 * Background task that logs a share of the current event with the server and keeps the server's
 * reply on the activity as extraParams. The comment, share type, open id and related values come
 * from the first TaskParams, while the shop and event ids come from the activity's eventName.
 */
package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.api.DataException;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class InvestigationShareTask extends BackgroundTask {
	final InvestigationActivity investigation;
	InvestigationShareTask(InvestigationActivity investigation){
		this.investigation = investigation;
	}
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		return shareWithParams(params[0]);
	}
	
	private TaskStatus shareWithParams(TaskParams args) {
		try {
			String shareOpenId = args.getString("share_open_id");
			String share_type =  args.getString("share_type");
			String user_comment = args.getString("reptext");
			String shareweibotype = args.getString("shareweibotype");
			String weibo_id = args.getString("weibo_id");
			// Uid and user name default to empty strings when the activity has no user, so the
			// call still goes out with blank identity fields.
			String uid = "";
			String userName = "";
			if(investigation.user != null){
				uid = investigation.user.uid + "";
				userName = investigation.user.userName + "";
			}
			
			String event_num = investigation.eventName;
			// eventName must read "shopId,eventId": for example "12,345" gives shop_id 12 and
			// event_id 345, while a missing comma or a non-numeric part throws and the task
			// returns FAILED.
			String[] temp=event_num.split(",");
			int shop_id=Integer.parseInt(temp[0]);
			int event_id=Integer.parseInt(temp[1]);
			investigation.extraParams = MiniApplication.api.addShareLog(user_comment, uid,userName, weibo_id,shareOpenId, event_id,shop_id+"", share_type,shareweibotype);
		} catch(DataException e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.FAILED;
		}

		return TaskStatus.OK;
	}
}
