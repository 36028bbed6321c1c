/*
 * Shows a paged list of events in an UpPullListView, fetched by LoadListTask in the background and
 * handed to RetrieveListener. onCreate wires the list's item, pull, footer and scroll callbacks
 * and three spinners that share one ItemSelectListener, then starts the first fetch. onLoadMore
 * starts each fetch and registers the task with taskManager, so onDestroy can cancel whatever is
 * still running. The static refreshing flag is reset in onCreate because a static outlives any one
 * activity instance.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.CustomSpinnerAdapter;
import com.o2o.android.ui.EventListAdapter;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.UpPullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged event list filtered by the type, distance and "me" spinners and the keyword.
 */
public class ListViewActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/** Set while a pull or a footer tap asks for the rows after the ones shown. */
	static boolean refreshing = false;
	/**
	 * Holds the most recent fetch so onLoadMore can tell whether one is still running.
	 */
	private BackgroundTask loadTask;
	/**
	 * Collects every task onLoadMore starts so onDestroy can cancel them together.
	 */
	private TaskManager taskManager = new TaskManager();
	EventListAdapter adapter;
	UpPullListView listView;
	LoadingDialog loadingDialog;
	Spinner typeSpinner;
	Spinner distanceSpinner;
	Spinner meSpinner;
	EditText searchEdit;
	int typeIndex;
	int distanceIndex;
	int meIndex;
	/** Counts the spinner selections; the first three come from the spinners' own set-up. */
	int selectionCount;
	boolean searching = false;
	/** The page LoadListTask fetched, handed over to RetrieveListener. */
	List items;
	int totalCount;
	int lastCount;

	/**
	 * A new LoadListTask starts only when there is no task yet or the last one is no longer
	 * RUNNING. This stops repeated pulls or footer taps from running two fetches at once; a
	 * finished task is simply replaced.
	 */
	final void onLoadMore() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadListTask(this);
			loadTask.setListener(new RetrieveListener(this));
			loadTask.execute();
			// Registration comes right after execute, so a task started just before the activity
			// is destroyed is still cancelled.
			taskManager.registerObserver(loadTask);
		}
	}

	void launchForResult(Intent intent) {
		startActivityForResult(intent, 0);
	}

	void hideSearchBox() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Gives the spinner a CustomSpinnerAdapter over the string array valuesId, using the myspinner
	 * layout, and attaches the shared selection listener.
	 */
	private Spinner bindSpinner(int id, int valuesId, ItemSelectListener listener) {
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(new CustomSpinnerAdapter(this, R.layout.myspinner, getResources().getStringArray(valuesId), spinner));
		spinner.setOnItemSelectedListener(listener);
		return spinner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_activity);
		// refreshing is static, so without this reset a value left by an earlier instance would
		// carry into this one.
		refreshing = false;
		searchEdit = (EditText) findViewById(R.id.list_view_search_edit);
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
		listView = (UpPullListView) findViewById(R.id.list_view_list);
		adapter = new EventListAdapter(this, R.layout.listim, new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnRefreshListener(new RefreshCallback(this));
		listView.setOnLoadMoreListener(new LoadMoreClickListener(this));
		listView.setOnScrollListener(this);
		// A single listener serves all three spinners, which is why selectionCount counts
		// selections across all of them.
		ItemSelectListener selectListener = new ItemSelectListener(this);
		typeSpinner = bindSpinner(R.id.list_view_spinner_type, R.array.event_list_spinner_type, selectListener);
		distanceSpinner = bindSpinner(R.id.list_view_spinner_distance, R.array.event_list_spinner_distance, selectListener);
		meSpinner = bindSpinner(R.id.list_view_spinner_me, R.array.shop_list_spinner_me, selectListener);
		meSpinner.setOnTouchListener(new TouchListener(this));
		// The first page is requested right away, before the user makes any selection.
		onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last row is on screen. For example, with rows 10 to 14 of 15 visible, 10
		// + 5 == 15, so the shared static lastVisibleIndex becomes 14. Nothing is recorded while
		// the adapter is empty.
		if (adapter.getCount() > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			UpPullListView.lastVisibleIndex = view.getCount() - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled before the activity is torn down, so their listeners do not
		// touch a destroyed activity.
		taskManager.cancelAll();
		super.onDestroy();
	}
}
