// Stand-in for the Baidu map SDK's MapActivity: the Activity a MapView lives in.
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
}
