/*
 * Copies each new fix into the activity's user and the app-wide location. It then converts the fix
 * to a GeoPoint and starts a reverse geocode through activity.search.
 */
package com.o2o.android.view;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.o2o.android.MiniApplication;

class LocationUpdateListener implements LocationListener {
	final BaseActivity activity;

	LocationUpdateListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix is ignored, so the previous coordinates stay in place.
		if (location != null) {
			// 获取并保存坐标
			activity.user.latitude = location.getLatitude();
			activity.user.longitude = location.getLongitude();
			MiniApplication.location.latitude = location.getLatitude();
			MiniApplication.location.longitude = location.getLongitude();

			// 1.转换为微度
			double latE6 = location.getLatitude() * 1e6;
			double lngE6 = location.getLongitude() * 1e6;
			GeoPoint pt = new GeoPoint((int) latE6, (int) lngE6);
			// 2.根据经纬度检索地址信息
			activity.search.reverseGeocode(pt);
		}
	}

}
