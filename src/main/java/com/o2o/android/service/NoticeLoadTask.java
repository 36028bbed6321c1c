/*
 * Fetches notices newer than the stored notice_max_date and writes them straight into the
 * service's notices list, where NoticeCallback reads them.
 */
package com.o2o.android.service;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;

class NoticeLoadTask extends BackgroundTask {
	private static final String TAG = "Notice";
	final Notice notice;

	NoticeLoadTask(Notice notice) {
		this.notice = notice;
	}

	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			int date =  MiniApplication.preferences.getInt("notice_max_date", 0);
			String cityId="";
		    String longitude="";
		    String latitude="";
		    // When no location is known, longitude and latitude are sent as the empty strings set
		    // above.
		    if(MiniApplication.location!=null){
				longitude=MiniApplication.location.longitude+"";
				latitude=MiniApplication.location.latitude+"";
			}			
			
			notice.notices = MiniApplication.api.getNewNotices(date, cityId, longitude, latitude, 0);
		} catch (Exception e) {
			Log.e(TAG, "DoLoadGenericTask" + e.getMessage());
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}
}
