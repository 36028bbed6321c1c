package com.o2o.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.o2o.android.ActivityStack;
import com.o2o.android.MiniApplication;
import com.o2o.android.mod.UserMod;

/**
 * Common base of the app's screens: keeps itself on the ActivityStack, holds the location fix in
 * user (city and province come from a reverse geocode through search) while it is in front, and
 * offers the login check, the device id and toasts.
 */
public class BaseActivity extends Activity {
	UserMod user = new UserMod();
	MKSearch search;
	private BMapManager mapManager;
	private final LocationListener locationListener = new LocationUpdateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().push(this);
		mapManager = new BMapManager(getApplication());
		search = new MKSearch();
		search.init(mapManager, new AddressSearchListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapManager.getLocationManager().requestLocationUpdates(locationListener);
	}

	@Override
	protected void onPause() {
		mapManager.getLocationManager().removeUpdates(locationListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().pop(this);
		super.onDestroy();
	}

	/**
	 * True when logged in; otherwise LoginActivity is opened and false is returned.
	 */
	boolean checkLogin() {
		if (MiniApplication.isLogin) {
			return true;
		}
		startActivity(new Intent(this, LoginActivity.class));
		return false;
	}

	/** The IMEI. */
	String getImei() {
		return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
