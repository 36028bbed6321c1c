/*
 * On creation this base screen schedules the notice alarm through Notice.scheduleAlarm when
 * MiniApplication.noticeEnabled is set; on destruction it cancels the tasks in the inherited
 * taskManager before the platform teardown.
 */
package com.o2o.android.view;

import android.os.Bundle;

import com.o2o.android.MiniApplication;
import com.o2o.android.service.Notice;

public class HeaderActivity extends ScHeaderActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	if(MiniApplication.noticeEnabled ){
    		Notice.scheduleAlarm(this);
    	}            
    }
    @Override
    protected void onDestroy() {
   		taskManager.cancelAll();
    	super.onDestroy();        
    }
}
