// Stand-in for the Baidu map SDK's BMapManager: the map engine of an app, holding its location
// manager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
