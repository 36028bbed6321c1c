/*
 * Shows the notice list. onCreate fills a NoticeAdapter with notices from
 * MiniApplication.dataStore, then onRefresh fetches newer ones from MiniApplication.api in a
 * BackgroundTask. The task stores its result in pendingNotices. On completion, loadListener swaps
 * that result into the adapter, dismisses loadingDialog, adds the footer once and calls
 * onLoadComplete. Pull-to-refresh shows the dialog and runs onRefresh again, and taskManager
 * cancels a running task in onDestroy.
 */
package com.o2o.android.view;

import android.content.Intent;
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
import com.o2o.android.core.EmptyTaskListener;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.core.TaskParams;
import com.o2o.android.core.TaskStatus;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.NoticeAdapter;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	
	UpPullListView  noticeList;
	NoticeAdapter noticeAdapter;
	List           notices;
	List           pendingNotices;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	protected TaskManager taskManager = new TaskManager();
	/**
	 * Calls onRefresh on update. onCreate registers this listener first and then a second one that
	 * also shows the dialog.
	 */
	private UpdatableView refreshListener = new UpdatableView(){
        public void onUpdate() {
            onRefresh();
        }
	};
	
	/**
	 * Skips the call while a fetch is still RUNNING. Otherwise it builds a new task, since an
	 * AsyncTask executes only once.
	 */
	final void onRefresh() {
		if(loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING){
			loadTask = new BackgroundTask(){
				protected TaskStatus doInBackground(TaskParams... params) {
					try {
						// Runs off the UI thread and only assigns the field. The adapter is
						// changed later, in onTaskComplete, which reads pendingNotices.
						pendingNotices = MiniApplication.api.getNewNotices(-1, "", "", "", 6);
					} catch (Exception e) {
						// Any exception becomes FAILED.
						return TaskStatus.FAILED;
					}
					return TaskStatus.OK;
				}
				
			};
		}else{
			return;
		}
		loadTask.setListener(loadListener);
		loadTask.execute();
		taskManager.registerObserver(loadTask);
	}
  
	private TaskListener loadListener = new EmptyTaskListener(){
		public String getTag(){
			return "NoticeActivity";
		}
		public void onTaskComplete(BackgroundTask task, TaskStatus status){
			// Only an OK status touches the adapter; after FAILED, the rows shown before the
			// refresh stay.
			if(status == TaskStatus.OK){
		   		noticeAdapter.replaceItems(pendingNotices);
		   		noticeAdapter.notifyDataSetChanged();
		   		noticeAdapter.notifyDataSetChanged();
			}
			loadingDialog.dismiss();
			// The footer is added once and only when the list has rows. The dismiss above, this and
			// onLoadComplete run even after a failure.
			if((noticeAdapter.getCount() != 0) && (noticeList.getFooterViewsCount() == 0)){
				noticeList.addFooterView(noticeList.getFooterView());
			}
			noticeList.onLoadComplete();
		}
		
	};
	
	protected void startForResult(Intent intent) {
	    startActivityForResult(intent, 0);
	}
	
	private Button backButton;
	
	protected void setItemListener(ListView notes) {
		notes.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> p, View v, int position, long id) {
					}
				});
	}
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		noticeList = (UpPullListView) findViewById(R.id.test_list);
		notices = new ArrayList();
		// The dataStore rows are shown right away, before the network fetch started below returns.
		notices = MiniApplication.dataStore.getNotices(0,6);
		noticeAdapter = new NoticeAdapter(this, R.layout.notice_item, notices);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setOnRefreshListener(refreshListener);
		backButton = (Button)findViewById(R.id.list_back);
		loadingDialog = new LoadingDialog(this, "加载中...");
		// The first fetch runs without showing loadingDialog. Only pull-to-refresh shows it, and
		// onTaskComplete dismisses it in either case.
		onRefresh();
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				NoticeActivity.this.finish();
			}
		});
		// This listener shows loadingDialog before it calls onRefresh.
		noticeList.setOnRefreshListener(new UpdatableView(){
			@Override
			public void onUpdate() {
				loadingDialog.show();
				NoticeActivity.this.onRefresh();
			}
		});
		noticeList.setOnScrollListener(this);
		setItemListener(noticeList);
	}
	
	@Override
	protected void onDestroy() {
		taskManager.cancelAll();
        super.onDestroy();
	}
	


	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When the adapter is non-empty and the last row is visible (e.g. first 4 + 6 visible ==
		// 10 total), index 9 is stored in the static UpPullListView.lastVisibleIndex.
		if (noticeAdapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount) ){
				UpPullListView.lastVisibleIndex = view.getCount() - 1;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
