/*
 * Reports each ACTION_DOWN to activity.onTouchDown and returns false, so the view still receives
 * and handles the touch.
 */
package com.o2o.android.view;

import android.view.MotionEvent;
import android.view.View;

class ShopListTouchListener implements View.OnTouchListener {
	final ShopListActivity activity;
	ShopListTouchListener(ShopListActivity context){
		activity = context;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
        	activity.onTouchDown();
        	break;
        }
        return false;
	}
}
