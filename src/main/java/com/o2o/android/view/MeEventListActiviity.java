package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.ui.EventAdapter;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's events. Pull-to-refresh and the update hook both call onLoadMore.
 */
public class MeEventListActiviity extends UserBaseActivity implements AbsListView.OnScrollListener{
	
	private Button backButton;
	UpPullListView  eventListView;
	EventAdapter eventAdapter;
	List           events;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	protected TaskManager taskManager = new TaskManager();
	boolean loadingMore = false;
	private UpdatableView refreshListener = new UpdatableView(){
        protected void onUpdate() {
            onLoadMore();
        }
	};
	private TaskListener retrieveListener = new TaskListener() {
		public void onReceive(Bundle data) {
			assert(data != null);
			boolean success = data.getBoolean(ApiManager.K_STATUS, false);
			if(success){
		   		List ls = (List)com.o2o.android.serializ.Serializer.getData(data);
		   		// loadingMore decides whether a page is added after the current rows or replaces
		   		// them.
		   		if (loadingMore) 
					eventAdapter.appendItems(ls);
		   		else {
		   			eventAdapter.replaceItems(ls);
		   		}
		   		eventAdapter.notifyDataSetChanged();
		   		loadingDialog.hide();
			}
			// This and completeUpdate run whether or not the request succeeded, so the pull
			// indicator always finishes.
			loading = false;
			// The footer is added at most once, and only after the list has rows.
			if((eventAdapter.getCount() != 0) && (eventListView.getFooterViewsCount() == 0)){
				eventListView.addFooterView(UpPullListView.footerView);
			}
			 eventListView.completeUpdate();
		}; 
	};
	private int page = 0;
	int currentPage = 0;
	final void onLoadMore() {
		// A call made while a load is still running is ignored.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new BackgroundTask() {
			protected Bundle doInBackground(TaskParams... params) {
				int pa = 0;
				// page advances inside the task, so it changes only when a request actually
				// starts. A fresh load resets it to 0. For example, after pages 0 and 1, another
				// load asks for page 2.
				if (loadingMore) {
					pa = ++page;
				} else 
					pa = page = 0;
				return MiniApplication.api.messageList(pa, 6,2);
			}
		};
		else 
			return;
		loadTask.setListener(retrieveListener);
		loadTask.execute();
		taskManager.add(loadTask);
	}
	
	protected void setItemListener(ListView notes) {
		notes.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> p, View v, int position, long id) {
					}
				});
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
		eventAdapter = new EventAdapter(this, R.layout.main_me_event, events);
		eventListView.bindAdapter(eventAdapter);
		eventListView.setUpdatableView(refreshListener);
		
		eventListView.setOnRefreshListener(new UpPullListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				onLoadMore();
			}
		});
		eventListView.setOnScrollListener(this);
		setItemListener(eventListView);
		loading = false;
		// Created before the first load because the result listener hides it.
		loadingDialog = new LoadingDialog(this, "加载中...");
		onLoadMore();
		backButton = (Button)findViewById(R.id.list_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MeEventListActiviity.this.finish();
			}
			
		});
	}
	@Override
	protected void onDestroy() {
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
	/**
	 * Static, so one flag is shared by every instance of this screen. onCreate resets it.
	 */
	static boolean loading = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (eventAdapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount)){
				// Reached only when the last row is visible. It stores the index of the view's
				// final row: a count of 7 stores 6.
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
