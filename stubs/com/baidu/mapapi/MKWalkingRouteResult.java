// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the answer of a walking route search (the app asks for none).
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
