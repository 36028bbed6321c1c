// Stand-in for the Baidu map SDK's MKLocationManager: a listener asking for updates gets one fix,
// on the main thread after the caller has returned, at the fixed point FIX (the centre of Beijing);
// removing it drops a fix not yet delivered.
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MKLocationManager {
	static final GeoPoint FIX = new GeoPoint(39915000, 116404000);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void requestLocationUpdates(final LocationListener listener) {
		final Location fix = new Location("baidu");
		fix.setLatitude(FIX.getLatitudeE6() / 1e6);
		fix.setLongitude(FIX.getLongitudeE6() / 1e6);
		handler.postAtTime(() -> listener.onLocationChanged(fix), listener, SystemClock.uptimeMillis());
	}

	public void removeUpdates(LocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}
}
