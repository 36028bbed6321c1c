/*
 * Shows a product list for the shop given by the "sid" and "shopName" intent extras. bindViews
 * sets the title, attaches a footer whose click listener is RecommendMoreClickListener, and builds
 * ProductListAdapter over an initially empty recommendItems. onLoadMore starts a RecommendLoadTask
 * unless one is RUNNING and registers it with taskManager. The first load runs only when sid is
 * greater than 0; a missing sid defaults to 0, so nothing loads.
 */
package com.o2o.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.o2o.android.R;
import com.o2o.android.core.BackgroundTask;
import com.o2o.android.core.TaskListener;
import com.o2o.android.core.TaskManager;
import com.o2o.android.ui.LoadingDialog;
import com.o2o.android.ui.MyListView;
import com.o2o.android.ui.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends HeaderActivity {
	
	private Button backButton;
	MyListView recommendList;
	List recommendItems;
	ProductListAdapter recommendAdapter;
	/**
	 * Defaults to 0 when the intent lacks "sid"; only positive ids trigger loading.
	 */
	int shopId;
	private BackgroundTask loadTask;
	String shopName;
	protected View footerView;
	private TextView titleText;
	protected TaskManager taskManager = new TaskManager();
	private TaskListener loadListener = new RecommendListener(this);
	LoadingDialog loadingDialog;
	
	/**
	 * Needs shopName already read from the intent, since the title is set from it here.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		recommendList = (MyListView)findViewById(R.id.recommend_list);
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(shopName);
		
		footerView = View.inflate(this, R.layout.footer_more, null);
	    recommendList.addFooterView(footerView);
		recommendItems = new ArrayList();
		recommendAdapter = new ProductListAdapter(this, recommendItems);
		
	    footerView.setOnClickListener(new RecommendMoreClickListener(this));
		
	}
	
	/**
	 * Package-private so other classes in this package can request the next load; a call while a
	 * load is RUNNING is ignored.
	 */
	final void onLoadMore() {
	    if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
    	    loadTask = new RecommendLoadTask(this);
	    	loadTask.setListener(loadListener);
    	    loadTask.execute();
    	    taskManager.registerObserver(loadTask);
	    }
	}

	@Override
    public void onClick(View v) {
    	super.onClick(v);
    	
    	switch (v.getId()) {
	    	case R.id.back: {  
	    		finish();
	            break;
	        } default: {
	        	break;
	        }
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.recommend);
        
        shopId = getIntent().getIntExtra("sid", 0);
		// Both extras are read before bindViews, which shows shopName as the title.
		shopName = getIntent().getStringExtra("shopName");
        
        bindViews();
        
        // Created before the first load starts.
        loadingDialog = new LoadingDialog(this, "加载中...");
	    
	    if(shopId>0){
	    	onLoadMore();
	    }
        
    }
    
}
