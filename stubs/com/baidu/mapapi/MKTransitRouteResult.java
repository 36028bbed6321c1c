// Stand-in for the Baidu map SDK's MKTransitRouteResult: the answer of a transit route search (the app asks for none).
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
