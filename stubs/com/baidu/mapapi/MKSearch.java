// Stand-in for the Baidu map SDK's MKSearch: a reverse geocode answers the listener given to init,
// on the main thread after the caller has returned, with the address of the fixed location
// (MKLocationManager.FIX), whatever the point.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents.province = "北京市";
		info.addressComponents.city = "北京市";
		final MKSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> l.onGetAddrResult(info, 0));
	}
}
