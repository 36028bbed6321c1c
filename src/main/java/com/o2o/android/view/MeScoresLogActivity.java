/*
 * Shows the user's points history in an UpPullListView backed by a ScoreAdapter over the scores
 * list. onCreate wires the back button, load-more, scroll, refresh and item listeners to helper
 * objects built with this activity, then calls onLoadMore for the first load. Each fetch is a
 * ScoresLogFetchTask that reports to retrieveListener and is registered with taskManager, which
 * onDestroy cancels.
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
import com.o2o.android.ui.ScoreAdapter;
import com.o2o.android.ui.UpPullListView;
import com.o2o.android.ui.UpdatableView;

import java.util.ArrayList;
import java.util.List;

public class MeScoresLogActivity extends HeaderActivity implements AbsListView.OnScrollListener{
	UpPullListView  scoresListView;
	ScoreAdapter adapter;
	List scoresList;
	List           scores;
	LoadingDialog  loadingDialog;
	private BackgroundTask loadTask;
	private Button backButton;
	protected TaskManager taskManager = new TaskManager();
	/**
	 * This flag and loading (declared below) are static, so their values are shared by every
	 * instance of this class rather than held per screen.
	 */
	static boolean isLoadMore = false;
	boolean needReload = false;
	int refreshFlag = 0;
	private UpdatableView refreshListener = new ScoresLogRefreshListener(this);
	private TaskListener retrieveListener = new ScoresLogRetrieveListener(this);
	int page = 0;
	/**
	 * Returns at once while the previous task is still RUNNING, so loads never overlap. Otherwise
	 * it builds a fresh task, because an AsyncTask runs only once.
	 */
	final void onLoadMore() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) 
			loadTask = new ScoresLogFetchTask(this);
		else 
			return;
		loadTask.setListener(retrieveListener);
		loadTask.execute();
		// Registration is what lets onDestroy cancel a fetch that is still in flight.
		taskManager.registerObserver(loadTask);
	}
	
	protected void setItemListener(ListView notes) {
		notes.setOnItemClickListener(new ScoresLogItemClickListener(this));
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
		adapter = new ScoreAdapter(this, R.layout.main_me_jifen, scores);
		backButton = (Button)findViewById(R.id.me_main_scoreslog_list_back);
		backButton.setOnClickListener(new ScoresLogBackClickListener(this));
		scoresListView.setAdapter(adapter);
		scoresListView.setOnLoadMoreListener(new ScoresLogLoadMoreClickListener(this));
		scoresListView.setOnScrollListener(this);
		scoresListView.setOnRefreshListener(refreshListener);
		setItemListener(scoresListView);
		// The static flag is reset on each creation, since an earlier instance may have left it
		// set.
		loading = false;
		loadingDialog = new LoadingDialog(this, "载入中");
		// The first page is requested right after the list is wired.
		onLoadMore();
	}
	@Override
	protected void onDestroy() {
		// Cancels every registered fetch before the superclass teardown.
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
		// Acts only when the adapter has items and the last row is visible. For example, first 3 +
		// 7 visible == 10 total sets the static UpPullListView.lastVisibleIndex to 9, the view's
		// last position.
		if (adapter.getCount() > 0 && totalItemCount != 0 &&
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
