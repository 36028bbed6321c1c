/*
 * Shows the user's VIP cards in an UpPullListView backed by a VipAdapter over the vips list.
 * onCreate wires the back, refresh, load-more, scroll and item listeners to helper objects built
 * with this activity, then calls onLoadMore for the first load. Each fetch is a VipListFetchTask
 * that reports to retrieveListener and is registered with taskManager, which onDestroy cancels.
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
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;
import com.o2o.android.ui.VipAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeVipListActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	UpPullListView  vipListView;
	VipAdapter adapter;
	List vipList;
	List           vips;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	private Button backButton;
	protected TaskManager taskManager = new TaskManager();
	/**
	 * Static, like loading below, so one value is shared across all instances of this activity.
	 */
	static boolean isLoadMore = false;
	boolean needReload = false;
	int refreshFlag = 0;
	private UpdatableView refreshListener = new VipListRefreshListener(this);
	/**
	 * Built once at construction and attached to the back button in onCreate.
	 */
	View.OnClickListener backClickListener = new VipListBackClickListener(this);
	private TaskListener retrieveListener = new VipListRetrieveListener(this);
	int page = 0;
	/**
	 * Starts a fetch only when no earlier task is RUNNING, otherwise it returns. A new task is
	 * built each time, since an AsyncTask can execute only once.
	 */
	final void onLoadMore() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new VipListFetchTask(this);
		else 
			return;
		loadTask.setListener(retrieveListener);
		loadTask.execute();
		// Registered so that onDestroy's cancelAll covers it.
		taskManager.registerObserver(loadTask);
	}
	
	protected void setItemListener(ListView notes) {
		notes.setOnItemClickListener(new VipListItemClickListener(this));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_me_vip_log_list);
		vipListView = (UpPullListView) findViewById(R.id.me_main_vip_list);
		backButton = (Button)findViewById(R.id.me_main_vip_list_back);
		backButton.setOnClickListener(backClickListener);
		vips = new ArrayList();
		adapter = new VipAdapter(this, R.layout.main_me_vip, vips);
		vipListView.setAdapter(adapter);
		vipListView.setOnRefreshListener(refreshListener);
		vipListView.setOnLoadMoreListener(new VipListLoadMoreClickListener(this));
		vipListView.setOnScrollListener(this);
		setItemListener(vipListView);
		// The shared static flag is cleared for this new screen.
		loading = false;
		loadingDialog = new LoadingDialog(this, "加载中...");
		// Requests the first page once all listeners are attached.
		onLoadMore();
	}	
	@Override
	protected void onDestroy() {
		// Stops registered fetches before the activity is torn down.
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
		// When the adapter is non-empty and the last row is visible (e.g. first 2 + 8 visible ==
		// 10 total), index 9 goes into the static UpPullListView.lastVisibleIndex.
		if (this.adapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount) ){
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
