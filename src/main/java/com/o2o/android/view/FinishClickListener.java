/*
 * Click handler that closes the ItemizedOverlayDemo activity it was built with.
 */
package com.o2o.android.view;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ItemizedOverlayDemo demo;
	FinishClickListener(ItemizedOverlayDemo demo){
		this.demo = demo;
	}
	
	@Override
	public void onClick(View v) {
		demo.finish();
	}
	
    
}
