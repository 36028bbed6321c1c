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
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;
import com.o2o.android.ui.VipAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's VIP cards. Pull-to-refresh and the update hook both call onLoadMore.
 */
public class MeVipListActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	UpPullListView  vipListView;
	VipAdapter vipAdapter;
	List           vips;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	private Button backButton;
	protected TaskManager taskManager = new TaskManager();
	boolean loadingMore = false;
	private UpdatableView refreshListener = new UpdatableView(){
        protected void onUpdate() {
            onLoadMore();
        }
	};
	View.OnClickListener backClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			MeVipListActivity.this.finish();
		}
		
	};
	private TaskListener retrieveListener = new TaskListener() {
		public void onReceive(Bundle data) {
			assert(data != null);
			boolean success = data.getBoolean(ApiManager.K_STATUS, false);
			if(success){
		   		List ls = (List)com.o2o.android.serializ.Serializer.getData(data);
		   		// loadingMore decides between appending the page and replacing the current rows.
		   		if (loadingMore) 
					vipAdapter.appendItems(ls);
		   		else {
		   			vipAdapter.replaceItems(ls);
		   		}
		   		vipAdapter.notifyDataSetChanged();
		   		loadingDialog.hide();
			}
			// This and completeUpdate run even after a failure, so the pull indicator always
			// finishes.
			loading = false;
			// The footer is added a single time, and only once the list has rows.
			if((vipAdapter.getCount() != 0) && (vipListView.getFooterViewsCount() == 0)){
				vipListView.addFooterView(UpPullListView.footerView);
			}
			vipListView.completeUpdate();
		}; 
	};
	int page = 0;
	final void onLoadMore() {
		// A call made while a load is in progress is ignored.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new BackgroundTask() {
			protected Bundle doInBackground(TaskParams... params) {
				int pa = 0;
				// page is advanced inside the task, so it moves only when a request starts. A
				// fresh load resets it to 0, and after pages 0 and 1 the next load asks for 2.
				if (loadingMore) {
					pa = ++page;
				} else 
					pa = page = 0;
				return MiniApplication.api.loadUserVipList(pa,6);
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
		setContentView(R.layout.main_me_vip_log_list);
		vipListView = (UpPullListView) findViewById(R.id.me_main_vip_list);
		backButton = (Button)findViewById(R.id.me_main_vip_list_back);
		backButton.setOnClickListener(backClickListener);
		vips = new ArrayList();
		vipAdapter = new VipAdapter(this, R.layout.main_me_vip, vips);
		vipListView.bindAdapter(vipAdapter);
		vipListView.setUpdatableView(refreshListener);
		vipListView.setOnRefreshListener(new UpPullListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				onLoadMore();
			}
		});
		vipListView.setOnScrollListener(this);
		setItemListener(vipListView);
		loading = false;
		// Created before the first load because the result listener hides it.
		loadingDialog = new LoadingDialog(this, "加载中...");
		onLoadMore();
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
		if (this.vipAdapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount) ){
				// Runs only while the last row is visible. It stores the index of the view's final
				// row: a count of 7 stores 6.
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
