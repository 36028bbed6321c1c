// Stand-in for the Baidu map SDK's MapController: moves a MapView's centre.
package com.baidu.mapapi;

public class MapController {
	private GeoPoint center;

	public void setCenter(GeoPoint center) {
		this.center = center;
	}
}
