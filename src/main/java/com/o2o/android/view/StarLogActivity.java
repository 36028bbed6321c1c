/*
 * Shows a pull-to-refresh list of star log entries, backed by logList through StarLogAdapter.
 * Entries are loaded by a StarLogFetchTask that reports to StarLogListener. Refresh, load-more,
 * item clicks and the back button each go to their own listener class built with this activity.
 * onScroll records the last row index in UpPullListView's static field when the end of the list is
 * reached, and onDestroy cancels the registered task.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.StarLogAdapter;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

public class StarLogActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	UpPullListView starLogListView;
	List logList;
	StarLogAdapter logAdapter;
	private TaskListener loadListener=new StarLogListener(this);
	private UpdatableView pullListener=new StarLogRefreshListener(this);
	protected TaskManager taskManager=new TaskManager();
	private BackgroundTask loadTask;
	LoadingDialog loadingDialog;
	private Button backButton;
	/**
	 * Read from the launching intent's "type" extra; 0 when absent.
	 */
	int logType= 0;
	int pageIndex = 0;

	/**
	 * The type argument is not read. A fetch starts only when none is RUNNING, so repeated calls
	 * during a load are dropped.
	 */
	void loadLog(int type) {
		if (loadTask == null
				|| loadTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
			loadTask = new StarLogFetchTask(this);
			loadTask.setListener(loadListener);

			loadTask.execute();
			taskManager.registerObserver(loadTask);
		}
	}
	
	/**
	 * 绑定列表项的点击事件
	 * @param view 列表
	 */
	protected void bindItemClick(ListView view) {
		view.setOnItemClickListener(new StarLogItemClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_log_list);

		logType = this.getIntent().getIntExtra("type", 0);
		starLogListView=(UpPullListView) findViewById(R.id.star_log_list_view);

		logList=new ArrayList();
		logAdapter = new StarLogAdapter(this, R.layout.star_item, logList);
		starLogListView.setAdapter(logAdapter);
		starLogListView.setOnRefreshListener(pullListener);
		starLogListView.setOnLoadMoreListener(new StarLogRetryListener(this));
		starLogListView.setOnScrollListener(this);
		this.bindItemClick(starLogListView);
		
		loadingDialog=new LoadingDialog(this,"加载中...");
		
		backButton=(Button)findViewById(R.id.list_back);
		backButton.setOnClickListener(new StarLogCloseListener(this));
		
		// The first load starts only after the adapter and every listener are attached.
		loadLog(logType);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cancels the fetch task registered in loadLog.
		this.taskManager.cancelAll();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the adapter has rows and the last row is visible, the static lastVisibleIndex is set to
		// the final index. For example, 20 rows gives 19. Because it is static, it is shared
		// across all UpPullListView instances.
		if (logAdapter.getCount()>0) {		
			// set is at last
			if(0 != totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount)
			{
				// A zero total is excluded because an empty list would otherwise match 0 + 0 == 0.
				UpPullListView.lastVisibleIndex = view.getCount() - 1;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
