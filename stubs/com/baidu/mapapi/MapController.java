// Stand-in for the Baidu map SDK's MapController: moves a MapView (its centre and zoom level).
package com.baidu.mapapi;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
}
