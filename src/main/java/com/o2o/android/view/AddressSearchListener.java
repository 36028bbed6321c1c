/*
 * Receives address-lookup callbacks from the map SDK's search service and copies the city and
 * province of a found address onto the activity's user; every other search callback here is empty
 * and does nothing.
 */
package com.o2o.android.view;

import android.util.Log;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

class AddressSearchListener implements MKSearchListener{
	final BaseActivity baseActivity;
	AddressSearchListener(BaseActivity baseActivity){
		this.baseActivity = baseActivity;
	}
	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		if(result != null){
			String city = result.addressComponents.city;
			String province = result.addressComponents.province;
			baseActivity.user.city = city;
			baseActivity.user.province = province;
			Log.v("BaseActivity city---->", city+"||"+province);
		}else{
			Log.v("BaseActivity address---->", "address is null");
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	@Override
	public void onGetRGCShareUrlResult(String str, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

}
