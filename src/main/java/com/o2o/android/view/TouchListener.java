/*
 * Touch handler that hides the list screen's search box on each finger-down and returns false, so
 * the touched view still handles the event itself.
 */
package com.o2o.android.view;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final ListViewActivity listActivity;
	TouchListener(ListViewActivity listActivity){
		this.listActivity =listActivity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listActivity.hideSearchBox();

			break;
		}
		return false;
	}

}
