/*
 * Handler that receives the countdown messages. A message whose what is 0 carries a Bundle whose
 * "time" int is logged with the handling thread's id, and any other what logs an error.
 */
package com.o2o.android.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CountdownHandler extends Handler {
	final HandleActivity activity;

	CountdownHandler(HandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The Bundle is the one CountdownTask fills; a missing "time" key reads as 0.
			Bundle b = msg.getData();
			 Log.d("HandleActivity", "tidAAAAAAAAAAAA" + Thread.currentThread().getId());
			 Log.d("HandleActivity", "messageBBBBBBBBB" + b.getInt("time"));
			break;
		default:
			 Log.d("HandleActivity", "error!!!!");
			break;
		}
	}

}
