// Stand-in for the Baidu map SDK's MKPoiResult: the answer of a place search (the app asks for none).
package com.baidu.mapapi;

public class MKPoiResult {
}
