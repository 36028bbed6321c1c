/*
 * Runs on the thread of its Looper and turns messages into UI actions on EventViewActivity. It
 * acts only on arg1, and only the value 1 opens the rebind dialog.
 */
package com.o2o.android.view;

import android.os.Handler;
import android.os.Message;

class QqAuthHandler extends Handler {

	final EventViewActivity activity;
	
	QqAuthHandler(EventViewActivity activity){
		this.activity = activity;
	}
	
	@Override 
   	public void handleMessage(Message msg) {
   		// Any arg1 other than 1 is ignored.
   		switch (msg.arg1) { 
   		case 1: 
   			activity.showRebindDialog("QQ授权时间过期,现在绑定?");
   			break; 
   		default: 
   			break; 
   		} 
   }
}
