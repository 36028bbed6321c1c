package com.o2o.android.view;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

/**
 * Sends the rating and comment for the current event. The shop and event ids are read from the
 * activity's eventName, not from the task params.
 */
class InvestigationReportTask extends BackgroundTask {
	final InvestigationActivity investigation;
	InvestigationReportTask(InvestigationActivity investigation){
		this.investigation = investigation;
	}
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			TaskParams args = params[0];
			
			String score = args.getString("stnum");
			String message = args.getString("reptext");
			
			// "shopId,eventId"
			String event_num = investigation.eventName;			
			// A missing second part or a non-numeric id throws here and ends as CANCELLED, not as
			// a follow error.
			String[] temp=event_num.split(",");
			int shop_id=Integer.parseInt(temp[0]);
			int event_id=Integer.parseInt(temp[1]);
			
			// A false reply gets its own status, so listeners can tell a refused follow from a
			// thrown failure.
			boolean accepted = MiniApplication.api.investigate(score, message, shop_id,event_id,investigation.backMap, investigation.shareType);
			if(!accepted){
				return TaskStatus.NOT_FOLLOWED_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return TaskStatus.CANCELLED;
		}
		return TaskStatus.OK;
	}
}
