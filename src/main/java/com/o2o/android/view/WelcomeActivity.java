/*
 * Shows the welcome layout and starts one WelcomeLoadTask at once, which reports to
 * WelcomeListener. The task is registered with taskManager so onDestroy can cancel it.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private BackgroundTask loadTask;
	LinearLayout loadingLayout;
	protected TaskManager taskManager=new TaskManager();
	List items=new ArrayList();
	private TaskListener loadListener = new WelcomeListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);	

		loadingLayout=(LinearLayout) findViewById(R.id.index_loading);
		
		onRefresh();
	}

	private void onRefresh() {
		// A new task is created only when none exists or the last one is not RUNNING, so a repeat
		// call during a load does nothing.
		if (loadTask == null
				|| loadTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			loadTask = new WelcomeLoadTask(this);
			loadTask.setListener(loadListener);

			loadTask.execute();
			taskManager.registerObserver(loadTask);
		}
	}

	@Override
	protected void onDestroy() {
		taskManager.cancelAll();
		super.onDestroy();
	}
	
	
}
