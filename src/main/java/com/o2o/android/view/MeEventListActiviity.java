/*
 * Lists the events the user has joined, in an UpPullListView backed by an EventAdapter over the
 * events list. onCreate wires the refresh, load-more, scroll, item-click and back listeners to
 * helper objects built with this activity, then calls onLoadMore for the first load. Each fetch
 * runs as an EventListFetchTask that reports to retrieveListener and is registered with
 * taskManager, which onDestroy cancels.
 */
package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.EventAdapter;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

public class MeEventListActiviity extends UserBaseActivity implements AbsListView.OnScrollListener{
	
	private Button backButton;
	UpPullListView  eventListView;
	EventAdapter adapter;
	List eventList;
	List           events;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	protected TaskManager taskManager = new TaskManager();
	/**
	 * isLoadMore and loading (declared further down) are static, so their values are shared by
	 * every instance of this class and outlive any single screen.
	 */
	static boolean isLoadMore = false;
	boolean needReload = false;
	int refreshFlag = 0;
	private UpdatableView refreshListener = new EventListRefreshListener(this);
	private TaskListener retrieveListener = new EventListRetrieveListener(this);
	private int page = 0;
	int currentPage = 0;
	/**
	 * Only one fetch runs at a time: while the previous task is RUNNING, the call returns without
	 * starting another. A new task object is built each time because an AsyncTask can be executed
	 * only once.
	 */
	final void onLoadMore() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new EventListFetchTask(this);
		else 
			return;
		loadTask.setListener(retrieveListener);
		loadTask.execute();
		// Registering the task lets onDestroy's cancelAll reach it.
		taskManager.registerObserver(loadTask);
	}
	
	protected void setItemListener(ListView notes) {
		notes.setOnItemClickListener(new EventItemClickListener(this));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_me_event_list);
		eventListView = (UpPullListView) findViewById(R.id.me_main_enent_list);
		events = new ArrayList();
		adapter = new EventAdapter(this, R.layout.main_me_event, events);
		eventListView.setAdapter(adapter);
		eventListView.setOnRefreshListener(refreshListener);
		eventListView.setOnLoadMoreListener(new EventListLoadMoreClickListener(this));
		eventListView.setOnScrollListener(this);
		setItemListener(eventListView);
		// The static flag is reset here because it may still hold a value left by an earlier
		// instance.
		loading = false;
		loadingDialog = new LoadingDialog(this, "加载中...");
		// The first load starts as soon as the list is wired.
		onLoadMore();
		backButton = (Button)findViewById(R.id.list_back);
		backButton.setOnClickListener(new EventListBackClickListener(this));
	}
	@Override
	protected void onDestroy() {
		// Registered fetches are cancelled before the superclass teardown.
		taskManager.cancelAll();
        super.onDestroy();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	static boolean loading = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is in view and the adapter has items. For example, first 5 + 5
		// visible == 10 total stores index 9 in UpPullListView.lastVisibleIndex, a static field
		// shared by all such lists.
		if (adapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount)){
				UpPullListView.lastVisibleIndex = view.getCount() - 1;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
