/*
 * Home screen: onCreate binds the views, starts a notice check, then resolves the current city. A
 * stored city is shown, written into MiniApplication.city, and used to show cached recommendations
 * before a shop load task refreshes them. The city list task starts in either case. Shop and city
 * loads are skipped while an earlier instance is still RUNNING. Every task is registered with
 * taskManager, and onDestroy calls cancelAll on it. Tapping the city row opens city selection
 * under request code 9, and its OK result rebuilds the list. A search with non-blank keywords
 * opens ShopListActivity.
 */
package com.o2o.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.StringUtils;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.mod.CityMod;
import com.o2o.android.ui.MyListView;
import com.o2o.android.ui.widget.ShopItemPanel;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class O2OActivity extends HeaderActivity implements IWXAPIEventHandler {
	
    private ImageView searchButton;
	private TextView cityText;
	private EditText searchEdit;
	List items;
	ShopItemPanel adapter;
	private LinearLayout cityLayout;
	MyListView listView;
    protected View footerView;
	/**
	 * Holds the cached recommendations for the current city; refreshShops and onActivityResult
	 * replace it wholesale rather than appending.
	 */
	List newShops = new ArrayList();
	protected TaskManager taskManager = new TaskManager();
	private BackgroundTask shopsTask;
	private BackgroundTask citiesTask;
	private List shopList = new ArrayList();
	private TaskListener shopsListener = new ProductsLoadListener(this);
	private TaskListener citiesListener = new CityLoadListener(this);
	private TaskListener noticeListener = new NoticeCheckListener(this);
	
	@Override
    protected void onResume() {
    	super.onResume();
    	updateMsgIcon();
    }

	private void loadShops() {
	    // An AsyncTask instance can run only once, so a fresh task is built whenever the previous
	    // one is missing, pending or finished; a RUNNING one makes this call a no-op.
	    if (shopsTask == null || shopsTask.getStatus() != AsyncTask.Status.RUNNING) {
    	    shopsTask = new ShopLoadTask(this);
	    	shopsTask.setListener(shopsListener);
    	    shopsTask.execute();
    	    // Registration lets onDestroy reach this task through taskManager.cancelAll.
    	    taskManager.registerObserver(shopsTask);
	    }
    }
    
	/**
	 * A null city is ignored entirely. MiniApplication.city must be set before refreshShops,
	 * because refreshShops keys its cache lookup by that id.
	 */
	void applyCity(CityMod city) {
		if (city != null) {
			cityText.setText(city.cityName);
			MiniApplication.city = city.cityId;
			refreshShops();
		}
	}
    
    /**
     * Both branches start the city list load; a stored city is applied first so cached shops can
     * appear before any network result.
     */
    private void loadCurrentCity() {
    	CityMod city = MiniApplication.dataStore.getCurrentCity();
    	if (city == null) {
    		loadCities();
    	} else {
    		applyCity(city);
    		loadCities();
    	}
    }
    
    private void loadCities() {
    	if (citiesTask == null || citiesTask.getStatus() != AsyncTask.Status.RUNNING) {
    		citiesTask = new CityLoadTask(this);
    		citiesTask.setListener(citiesListener);
    		citiesTask.execute();
    		taskManager.registerObserver(citiesTask);
    	}
    }
    
    /**
     * Unlike the shop and city loads there is no RUNNING guard, so every call starts a new notice
     * task.
     */
    private void checkNotices() {
    	NoticeCheckTask noticeTask = new NoticeCheckTask(this);
    	noticeTask.setListener(noticeListener);
    	noticeTask.execute();
    	taskManager.registerObserver(noticeTask);
    }

    private void refreshShops() {
    	// The cache key is the numeric city id turned into a string, e.g. city 3 gives "3".
    	shopList = MiniApplication.dataStore.getRecommends(MiniApplication.city + "");
    	// On a null or empty cache the current adapter is left untouched and only the load runs;
    	// otherwise the cached list is shown at once and still reloaded.
    	if (shopList == null || shopList.size() <= 0) {
    		loadShops();
    	} else {
    		adapter = new ShopItemPanel(this, shopList);
      	    listView.setAdapter(adapter);
      	    loadShops();
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Case 9 matches the request code passed to
		// startActivityForResult for the city row.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// city selection
			case 9:
				shopList = MiniApplication.dataStore.getRecommends(MiniApplication.city + "");
				adapter = new ShopItemPanel(this, shopList);
				listView.setAdapter(adapter);
				// applyCity ends in refreshShops, which rebuilds the adapter from the cache of the
				// updated city id and starts a shop load.
				applyCity(MiniApplication.dataStore.getCurrentCity());
				break;
			}
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cityText = (TextView)findViewById(R.id.index_view_city);
		cityLayout = (LinearLayout)findViewById(R.id.city_layout);
		cityLayout.setOnClickListener(this);
		
		listView = (MyListView)findViewById(R.id.index_list);
		
		// Inflated without a parent so it can be attached as a list footer.
		footerView = View.inflate(this, R.layout.index_footer, null);
        listView.addFooterView(footerView);
		
		searchButton = (ImageView)findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText)findViewById(R.id.search_edit);
		
		// Header setup runs only after every view above is bound, and before any task starts.
		initHeader();
		
		checkNotices();
		// Runs after checkNotices; a stored city triggers refreshShops here, so listView must
		// already be bound.
		loadCurrentCity();
	}

    @Override
    protected void onStart() {
		super.onStart();
	}

	@Override
    public void onClick(View v) {
        // The base class sees every click first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {  
            case R.id.search_button: {  
            	String keywords = searchEdit.getText().toString().trim();
            	// Blank or whitespace-only keywords do nothing, with no message.
            	if (StringUtils.isNotEmpty(keywords)) {
            		Intent intent = new Intent();
                	intent.putExtra("search", keywords);
                	intent.setClass(this, ShopListActivity.class);
                	startActivity(intent);
            	}
            	break;
            } case R.id.city_layout: {  
            	Intent intent = new Intent();
            	intent.setClass(this, SelectCityActivity.class);
            	// Request code 9 must stay in step with the case in onActivityResult.
            	startActivityForResult(intent, 9);
            	break;
            } default: {
            	break;
            }
        } 
    }
    
    /**
     * Both IWXAPIEventHandler callbacks ignore every request and response.
     */
    @Override
    public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onDestroy() {
    	Log.e("O2OActivity", "onDestroy");
    	// Pending tasks are cancelled before the activity is torn down by super.onDestroy.
    	taskManager.cancelAll();
    	super.onDestroy();
    }

	@Override
    protected void onPause() {
    	super.onPause();
    }
	
}
