/*
 * Lists cities for selection. onCreate loads the list from MiniApplication.dataStore before
 * initViews builds the adapter on it, so reversing those two calls would hand the adapter a null
 * list. Row clicks go to CityItemClickListener, which is given this activity.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;
import com.o2o.android.ui.CityListAdapter;

import java.util.List;

/**
 * Shows the city list from MiniApplication.dataStore. The jianchagengxin button only closes the
 * screen.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
	private ListView cityList;
	private List cities;
	private Button checkUpdateButton;
	CityListAdapter cityAdapter;
	
	private void loadCities() {
		 cities = MiniApplication.dataStore.getAllCities();
	}
	
	private void bindClickListener() {
		checkUpdateButton.setOnClickListener(this);
	}
	
	private void initViews() {
		checkUpdateButton = (Button) findViewById(R.id.jianchagengxin);
		cityList = (ListView)findViewById(R.id.city_list);
		cityAdapter = new CityListAdapter(this, R.layout.select_city_item,  cities);
		cityList.setAdapter(cityAdapter);
		bindItemClick(cityList);
	}
	
	/**
	 * Protected so that a subclass can swap the row click handler. The listener receives this
	 * activity, so it can reach the package-visible adapter.
	 */
	protected void bindItemClick(ListView listView){
        listView.setOnItemClickListener(new CityItemClickListener(this));
 	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.jianchagengxin:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		loadCities(); 
		initViews();
		bindClickListener();
	}
	
}
