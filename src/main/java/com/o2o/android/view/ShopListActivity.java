/*
 * Shop list screen with three filter spinners, an optional keyword search bar, pull-to-refresh and
 * tap-to-load-more. Loads start only through onLoadMore, which runs one ShopListLoadTask at a time
 * and sends its results to ShopListRetrieveListener. The spinner, refresh, touch and load-more
 * listeners are separate classes that receive this activity, so they can reach its package-visible
 * state. onScroll writes the index of the last row into the static
 * UpPullListView.lastVisibleIndex, and onDestroy cancels the tasks registered in taskManager.
 */
package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.CustomSpinnerAdapter;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.ShopListAdapter;
import com.o2o.android.ui.UpdatableView;
import com.o2o.android.ui.UpPullListView;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends HeaderActivity implements AbsListView.OnScrollListener {
	private RelativeLayout searchBody;
	
	private BackgroundTask loadTask;
	
	List shops;
	ShopListAdapter shopAdapter;
	Spinner typeSpinner;
	Spinner distanceSpinner;
	Spinner meSpinner;
	private CustomSpinnerAdapter typeAdapter;
	private CustomSpinnerAdapter distanceAdapter;
	private CustomSpinnerAdapter meAdapter;
	UpPullListView shopListView;
	LoadingDialog loadingDialog;
	/**
	 * Static, so it is shared by every instance. onCreate resets it to false.
	 */
	static boolean needsRefresh = false;
	int typeSelection;
	int distanceSelection;
	int meSelection;
    private String searchKeyword;
    EditText searchEdit;
    private ImageView searchButton;
	
	protected TaskManager taskManager = new TaskManager();
	/**
	 * Set by the search button before a load, so that the retrieve listener treats that load as a
	 * search.
	 */
	boolean searching = false;
	int selectionCount = 0;
	/**
	 * One load at a time. The list footer shown here is reset again in ShopListRetrieveListener.
	 */
	final void onLoadMore() {
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new ShopListLoadTask(this);
			loadTask.setListener(taskListener);
			loadTask.execute();
			taskManager.registerObserver(loadTask);
			shopListView.showFooter();
		}
	}
	
	/**
	 * Protected so that a subclass can replace the row click handler.
	 */
	protected void bindItemClick(ListView listView){
        listView.setOnItemClickListener(new ShopItemClickListener(this));
 	}
	
	private UpdatableView pullRefreshListener = new ShopListRefreshListener(this);
	
	private TaskListener taskListener = new ShopListRetrieveListener(this);
	
	/**
	 * Hides the soft keyboard through the search field's window token. The flag 0 asks for no
	 * extra hide options.
	 */
	void onTouchDown() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View view) {
		// The footer tab clicks are handled by the parent class first.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.search_button:
			// An empty keyword is ignored. A search makes ShopListRetrieveListener replace the list
			// with its results.
			if(StringUtils.isNotEmpty(searchEdit.getText().toString())){
				searching = true;
				onLoadMore();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoplistview);

		// The "search" extra decides whether the search bar exists. Without it the keyword becomes
		// "", the bar keeps its layout visibility and the search button gets no click listener.
		searchKeyword = getIntent().getStringExtra("search");
		searchButton = (ImageView)findViewById(R.id.search_button);
		searchEdit = (EditText)findViewById(R.id.search_edit);
		searchBody = (RelativeLayout)findViewById(R.id.search_body);
		if(StringUtils.isNotEmpty(searchKeyword)){
			searchBody.setVisibility(View.VISIBLE);
			searchEdit.setText(searchKeyword);
			searchButton.setOnClickListener(this);
		}else{
			searchKeyword = "";
		}
		
		shopListView = (UpPullListView)findViewById(R.id.shop_test_list);
		shops = new ArrayList();
		// The adapter is built on this same list instance, so whatever fills shops fills the rows.
		shopAdapter = new ShopListAdapter(this, R.layout.shopitem, shops);
		shopListView.setAdapter(shopAdapter);
		shopListView.setOnScrollListener(this);
		bindItemClick(shopListView);
		
		needsRefresh = false;
		loadingDialog = new LoadingDialog(this, "加载中...");
		
		typeSpinner = (Spinner)findViewById(R.id.shop_list_spinner_type);
		distanceSpinner = (Spinner)findViewById(R.id.shop_list_spinner_distance);
		meSpinner = (Spinner)findViewById(R.id.shop_list_spinner_me);
		
		String[] typeVals = getResources().getStringArray(R.array.event_list_spinner_type);
		typeAdapter = new CustomSpinnerAdapter(this, R.layout.myspinner, typeVals, typeSpinner);
		
		String[] distanceVals = getResources().getStringArray(R.array.event_list_spinner_distance);
		distanceAdapter = new CustomSpinnerAdapter(this, R.layout.myspinner, distanceVals, distanceSpinner);
		
		String[] meVals = getResources().getStringArray(R.array.shop_list_spinner_me);
		meAdapter = new CustomSpinnerAdapter(this, R.layout.myspinner, meVals, meSpinner);
		
		
		typeSpinner.setAdapter(this.typeAdapter);
		
		distanceSpinner.setAdapter(this.distanceAdapter);
		
		meSpinner.setAdapter(this.meAdapter);
		
		// One listener instance serves all three spinners.
		ShopSpinnerListener listener = new ShopSpinnerListener(this);
		typeSpinner.setOnItemSelectedListener(listener);
		
		distanceSpinner.setOnItemSelectedListener(listener);
		
		meSpinner.setOnItemSelectedListener(listener);
		meSpinner.setOnTouchListener(new ShopListTouchListener(this));
		
		// The first load runs with the first entry of each spinner selected.
		typeSelection = 0;
		distanceSelection = 0;
		meSelection =0;
		// The first page is requested before the refresh and load-more listeners are attached.
		onLoadMore();
		shopListView.setOnRefreshListener(pullRefreshListener);
		shopListView.setOnLoadMoreListener(new ShopListLoadMoreClickListener(this));
		// Has to come after setContentView, because initHeader looks up the footer views.
		initHeader();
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
	protected void onPause() {
		super.onPause();

		// The loading dialog is closed whenever the screen leaves the foreground.
		loadingDialog.dismiss();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * listTotal is the total shop count, and onScroll treats 0 as unknown. onScroll takes its
	 * first branch only while endFlag is 0.
	 */
	int listTotal = 0;
	int endFlag = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When the last row is visible, records its index in the shared static lastVisibleIndex,
		// whether more pages remain or all are loaded.
		if (shopAdapter.getCount() > 0) {
			// Example: listTotal 50, 20 rows loaded, firstVisibleItem 12 and visibleItemCount 8
			// with totalItemCount 20 gives 12 + 8 = 20, so lastVisibleIndex becomes
			// view.getCount() - 1. That count includes any header or footer rows.
			if((listTotal ==0 || (listTotal > shopAdapter.getCount())) 
					&& (totalItemCount != 0) && (firstVisibleItem + visibleItemCount == totalItemCount)
					&& endFlag == 0){
				UpPullListView.lastVisibleIndex = view.getCount()-1;
			}
			// This branch covers the case where every shop is loaded (listTotal equals the row
			// count), and it ignores endFlag.
			if(listTotal != 0 && listTotal == shopAdapter.getCount() 
					&& firstVisibleItem + visibleItemCount == totalItemCount){
				UpPullListView.lastVisibleIndex = view.getCount()-1;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the new-message badge each time the screen returns.
		updateMsgIcon();					
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
}
