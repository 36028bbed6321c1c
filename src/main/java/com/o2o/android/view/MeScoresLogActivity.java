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
import com.o2o.android.ui.ScoreAdapter;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged log of the user's scores. Pull-to-refresh and the update hook both call onLoadMore.
 */
public class MeScoresLogActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	UpPullListView  scoresListView;
	ScoreAdapter scoreAdapter;
	List           scores;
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
	private TaskListener retrieveListener = new TaskListener() {
		public void onReceive(Bundle data) {
			assert(data != null);
			boolean success = data.getBoolean(ApiManager.K_STATUS, false);
			if(success){
		   		List ls = (List)com.o2o.android.serializ.Serializer.getData(data);
		   		// loadingMore decides whether the page is appended or replaces the current rows.
		   		if (loadingMore) 
					scoreAdapter.appendItems(ls);
		   		else {
		   			scoreAdapter.replaceItems(ls);
		   		}
		   		scoreAdapter.notifyDataSetChanged();
		   		loadingDialog.hide();
			}
			// This and completeUpdate run even when the request fails, so the pull indicator
			// always ends.
			loading = false;
			// The footer is added once, and only when the list has rows.
			if((scoreAdapter.getCount() != 0) && (scoresListView.getFooterViewsCount() == 0)){
				scoresListView.addFooterView(UpPullListView.footerView);
			}
			scoresListView.completeUpdate();
		}; 
	};
	int page = 0;
	final void onLoadMore() {
		// While a load is running, further calls return without starting another.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new BackgroundTask() {
			protected Bundle doInBackground(TaskParams... params) {
				int pa = 0;
				// page changes inside the task, only when a request starts. A fresh load goes back
				// to 0, and a further load asks for the next page: after 0 and 1 it asks for 2.
				if (loadingMore) {
					pa = ++page;
				} else 
					pa = page = 0;
				return MiniApplication.api.loadUserScoreLog(pa,6);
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
		setContentView(R.layout.main_me_scores_list);
		scoresListView = (UpPullListView) findViewById(R.id.me_main_scores_list);
		scores = new ArrayList();
		scoreAdapter = new ScoreAdapter(this, R.layout.main_me_jifen, scores);
		backButton = (Button)findViewById(R.id.me_main_scoreslog_list_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MeScoresLogActivity.this.finish();
			}
			
		});
		scoresListView.bindAdapter(scoreAdapter);
		scoresListView.setOnRefreshListener(new UpPullListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				onLoadMore();
			}
		});
		scoresListView.setOnScrollListener(this);
		scoresListView.setUpdatableView(refreshListener);
		setItemListener(scoresListView);
		loading = false;
		// Must exist before the first result arrives, since the listener hides it.
		loadingDialog = new LoadingDialog(this, "载入中");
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
		if (scoreAdapter.getCount() > 0 && totalItemCount != 0 &&
				(firstVisibleItem + visibleItemCount == totalItemCount) ){
				// Set only while the last row is visible. The index is that of the view's final
				// row: a count of 7 gives 6.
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
