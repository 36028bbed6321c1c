// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the answer of a driving route search (the app asks for none).
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
