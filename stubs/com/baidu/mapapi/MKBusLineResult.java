// Stand-in for the Baidu map SDK's MKBusLineResult: the answer of a bus line search (the app asks for none).
package com.baidu.mapapi;

public class MKBusLineResult {
}
