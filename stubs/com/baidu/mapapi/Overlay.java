// Stand-in for the Baidu map SDK's Overlay: something drawn over a MapView.
package com.baidu.mapapi;

public abstract class Overlay {
}
